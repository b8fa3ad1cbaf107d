/*
 * Declares app settings for a stored core version per key and for applying the model config, with
 * a lazily looked-up ServiceManager implementation.
 */
package app.ime.setting

import com.xiaojinzi.component.impl.service.ServiceManager

interface AppConfigSettingLocator {
    fun getStoredCoreVersion(keyName: String): String
    fun updateCoreVersion(keyName: String)
    fun applyAppModelConfig()

    /** AppConfigSetting Holder */
    companion object AppConfigSettingHolder {
        private val managerService by lazy {
            ServiceManager.get(AppConfigSettingLocator::class.java)!!
        }

        @JvmStatic fun getService(): AppConfigSettingLocator {
            return managerService
        }
    }

    /** Holders under the names callers reach the service by. */
    object holder {
        /**
         * holder.get and provider.module both return the instance getService caches, so any of
         * them triggers the first lookup.
         */
        @JvmStatic fun get(): AppConfigSettingLocator = getService()
    }

    object provider {
        @JvmStatic val module: AppConfigSettingLocator get() = getService()
    }
}
