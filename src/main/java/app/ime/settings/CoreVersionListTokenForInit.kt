package app.ime.settings

import com.google.gson.reflect.TypeToken

/**
 * 初始化配置时解析配置列表所用的类型
 */
class CoreVersionListTokenForInit : TypeToken<ArrayList<AppConfigSettingImpl.CoreVersionEntry?>?>()
