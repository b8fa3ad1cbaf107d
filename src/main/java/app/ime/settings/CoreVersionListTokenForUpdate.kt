package app.ime.settings

import com.google.gson.reflect.TypeToken

/**
 * 更新核心版本时解析配置列表所用的类型
 */
class CoreVersionListTokenForUpdate : TypeToken<ArrayList<AppConfigSettingImpl.CoreVersionEntry?>?>()
