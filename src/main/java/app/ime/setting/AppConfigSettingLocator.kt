package app.ime.setting

import com.xiaojinzi.component.impl.service.ServiceManager

interface AppConfigSettingLocator {
    /** AppConfigSetting Holder */
    companion object AppConfigSettingHolder {
        /**
         * Fetched lazily on first use. The !! throws if no implementation is registered.
         */
        private val managerService by lazy {
            ServiceManager.get(AppConfigSettingLocator::class.java)!!
        }

        fun getService(): AppConfigSettingLocator {
            return managerService
        }
    }
}
