package app.ime.setting

import com.xiaojinzi.component.impl.service.ServiceManager

/** interface ImeSettingLocator */
interface ImeSettingLocator {
    /**holder*/
    companion object ImeSettingHolder {
        /**
         * Looked up once on first use. Throws if nothing is registered.
         */
        private val allSettings by lazy {
            ServiceManager.get(ImeSettingLocator::class.java)!!
        }

        fun getService(): ImeSettingLocator {
            return allSettings
        }
    }
}
