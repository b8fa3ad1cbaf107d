package app.ime.settings

import c.f.b.c.a_2

/**
 * 更新核心版本时解析配置列表所用的类型
 */
class CoreVersionListTokenForUpdate : a_2<ArrayList<AppConfigSettingImpl.CoreVersionEntry?>?>()
