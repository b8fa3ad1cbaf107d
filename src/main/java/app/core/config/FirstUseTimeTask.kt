/*
 * Records the first-use time once. Only when firstUseTime reads 0 is it set to the current epoch
 * milliseconds, so later runs keep the first stored value.
 */
package app.core.config

import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl

object FirstUseTimeTask : Runnable {
    override fun run() {
        if ((ImeSettingLocator.getHolder().get() as SettingsServiceImpl).getLongSetting("firstUseTime") == 0L) {
            val settings = ImeSettingLocator.getHolder().get()
            val currentTimeMillis = System.currentTimeMillis()
            (settings as SettingsServiceImpl).setLongSetting("firstUseTime", currentTimeMillis)
        }
    }
}
