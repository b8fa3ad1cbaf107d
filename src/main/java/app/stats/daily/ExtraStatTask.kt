/*
 * Reports the last stage of the daily statistics, about 8 s after SettingsStatTask, reading
 * switches from the settings service, SettingsManager and the key-value store. Each boolean goes
 * through toStatValue as 1 or 0, and nothing is reported when the input panel service is not
 * running.
 */
package app.stats.daily

import app.core.config.InputPanelImpl
import app.ime.holder.ImePanelService
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsManager
import app.ime.settings.SettingsServiceImpl
import app.storage.KeyValueStore
import app.tracking.AnalyticsTracker

class ExtraStatTask(val reporter: DailyStatReporter) : Runnable {
    override fun run() {
        val service = ImePanelService.imePanel
        // The cast throws ClassCastException if the panel is not an InputPanelImpl; the running
        // check comes before any report, so a stopped service skips all of them.
        if (!(service as InputPanelImpl).isServiceRunning()) {
            return
        }
        val manager = AnalyticsTracker.getInstance()
        val setServiceImpl = ImeSettingLocator.getInstance() as SettingsServiceImpl
        manager.track("A274", "10051",  "stat", reporter.toStatValue(setServiceImpl.getBooleanSetting("autoUpdateHotWordsSwitch"), "1", "0"))
        manager.track("A274", "10052",  "stat", reporter.toStatValue(setServiceImpl.getBooleanSetting("experiencePlan"), "1", "0"))

        manager.track("A274", "10059",  "stat", reporter.toStatValue(setServiceImpl.getBooleanSetting("spaceSelectAssociationalWord"), "1", "0"))
        manager.track("A274", "10124",  "stat", reporter.toStatValue(setServiceImpl.getBooleanSetting("synchronous_auto"), "1", "0"))

        val realTimePicture = SettingsManager.getInt("real_time_picture")
        // A missing value or -1 reports 0; any other value is sent as is, so 2 reports 2.
        manager.track("A274", "10128",  "stat", if (realTimePicture != null && realTimePicture != -1) "${realTimePicture}" else "0")
        manager.track("A274", "10129",  "stat", reporter.toStatValue(SettingsManager.getBoolean("accessibility_enable"), "1", "0"))
        manager.track("A274", "10138",  "stat", reporter.toStatValue(setServiceImpl.getBooleanSetting("game_keyboard_status"), "1", "0"))

        manager.track("A274", "10077", "stat", reporter.toStatValue(setServiceImpl.getBooleanSetting("preferredZhuyinSwitch"), "1", "0"))

        manager.track("A274", "10140",  "stat", reporter.toStatValue(setServiceImpl.getBooleanSetting("handwritingKeyboardSwitch"), "1", "0"))
        manager.track("A274", "10139",  "stat", reporter.toStatValue(setServiceImpl.getBooleanSetting("traditionalInput"), "1", "0"))
        // Adds the stored translation language as a second parameter, which defaults to 1 when
        // unset.
        manager.track("A274", "10154",  "stat", reporter.toStatValue(setServiceImpl.getBooleanSetting("k_fast_translate_switch"), "1", "0"), "trans_type", "${KeyValueStore.getDefaultStore().getStore().getInt("translate_language", 1)}")
        // Sent one higher than stored, so 0 reports 1; a null value throws NullPointerException.
        manager.track("A274", "10049",  "stat", "${SettingsManager.getInt("voiceSymbolSetting")!! + 1}")

        // Missing keys default to off and to open path 0.
        manager.track("A274", "10167",  "stat", reporter.toStatValue(KeyValueStore.getDefaultStore().getStore().getBoolean("float_mode_key", false), "1", "0"), "open_path", "${KeyValueStore.getDefaultStore().getStore().getInt("touch_float_enter_type", 0)}")
    }
}
