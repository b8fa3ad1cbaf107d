package app.ime.setting

import com.xiaojinzi.component.impl.service.ServiceManager

/** interface KeyboardSettingLocator */
interface KeyboardSettingLocator {
    /**holder*/
    companion object KeyboardSettingHolder {
        /**
         * Resolved on the first getService call. Throws if no implementation is registered then.
         */
        private val keySettings by lazy {
            ServiceManager.get(KeyboardSettingLocator::class.java)!!
        }

        fun getService(): KeyboardSettingLocator {
            return keySettings
        }
    }
}
