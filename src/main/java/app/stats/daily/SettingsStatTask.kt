/*
 * Reports the second stage of the daily statistics, posted 5 s after on24hPass, sending settings
 * switches as 1 or 0 and then starting the extra stage.
 */
package app.stats.daily

import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsManager
import app.ime.settings.SettingsServiceImpl
import app.tracking.AnalyticsTracker

class SettingsStatTask(val reporter: DailyStatReporter) : Runnable {
    override fun run() {
        val mgr = AnalyticsTracker.getInstance()
        val settings = ImeSettingLocator.getInstance()

        // The first cast requires the locator to return SettingsServiceImpl. Otherwise
        // ClassCastException stops the remaining reports.
        mgr.track("A274", "10042",  "stat", reporter.toStatValue((settings as SettingsServiceImpl).getBooleanSetting("cloudInputSetting"), "1", "0"))
        mgr.track("A274", "10043",  "stat", reporter.toStatValue(settings.getBooleanSetting("enAssociate"), "1", "0"))
        mgr.track("A274", "10044",  "stat", reporter.toStatValue(settings.getBooleanSetting("enInputAddSpace"), "1", "0"))
        mgr.track("A274", "10045",  "stat", reporter.toStatValue(settings.getBooleanSetting("enAddCapital"), "1", "0"))
        mgr.track("A274", "10046",  "stat", reporter.toStatValue(settings.getBooleanSetting("lockCapital"), "1", "0"))
        mgr.track("A274", "10047",  "stat", reporter.toStatValue(settings.getBooleanSetting("ENNumKBSwitch"), "1", "0"))
        // Sent one higher than stored, so 2 reports 3; a null value throws before the extra stage
        // is scheduled.
        mgr.track("A274", "10048",  "stat", "${SettingsManager.getInt("handwritingRecognitionMode")!! + 1}")

        // Called last, so ExtraStatTask is posted only after every report above ran without
        // throwing.
        reporter.scheduleExtraStats()
    }
}
