package app.ime.settings

import c.f.b.c.a_2

/**
 * 初始化配置时解析配置列表所用的类型
 */
class CoreVersionListTokenForInit : a_2<ArrayList<AppConfigSettingImpl.CoreVersionEntry?>?>()
