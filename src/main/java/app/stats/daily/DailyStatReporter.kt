/*
 * Gathers daily settings statistics and sends them to the analytics tracker in three timed stages.
 * scheduleDailyCheck posts a DailyCheckTask, which calls on24hPass once a day has passed.
 * on24hPass reports panel and keyboard values, then posts SettingsStatTask after 5 s. That task
 * reports more values and calls scheduleExtraStats, which posts ExtraStatTask 8 s later. The only
 * shared state is lastOccurTime, which is kept in memory here and persisted by DailyCheckTask.
 * Without a main handler, the later stages are not posted.
 */
package app.stats.daily

import app.core.config.InputPanelImpl
import app.ime.base.KeyboardApp
import app.ime.holder.ImePanelService
import app.ime.holder.PresentType
import app.ime.settings.SettingsManager
import app.keyboard.AbstractLetterKeyboard
import app.tracking.AnalyticsTracker
import app.util3.ImeLog

object DailyStatReporter {
    /**
     * Created once and reused by each scheduleDailyCheck, so repeated checks share one task.
     */
    val reportRunnable: Runnable = DailyCheckTask(this)
    fun getInstance(): DailyStatReporter {
        return this
    }

    const val LAST_24H_KEY = "AccuorOneIn24Hhour_mLast24HorOccurTime"
    /**
     * Starts at 0, which DailyCheckTask treats as not yet loaded and replaces with the stored
     * value.
     */
    var lastOccurTime: Long = 0
    /**
     * The reporter-taking helpers can only receive this object, since it is a singleton, and they
     * forward to its members.
     */
    fun getLastOccurTime(reporter: DailyStatReporter): Long {
        return reporter.lastOccurTime
    }


    fun getDayMillis(): Long {
        // One day in milliseconds
        return 24L * 60 * 60 * 1000
    }


    fun setLastOccurTime(reporter: DailyStatReporter, instCurrentTime: Long) {
        reporter.lastOccurTime = instCurrentTime
    }


    fun scheduleExtraStats(reporter: DailyStatReporter) {
        reporter.scheduleExtraStats()
    }


    fun toStatValue(reporter: DailyStatReporter, value: Any?, ifTrue: String, ifFalse: String): String {
        return reporter.toStatValue(value, ifTrue, ifFalse)
    }


    fun on24hPass() {
        ImeLog.info("AccuorOneIn24Hhour", "on24hPass");
        val service = ImePanelService.imePanel
        var showVoiceIcon = false
        PresentType.getType11()
        // Throws ClassCastException if the panel is not an InputPanelImpl; a missing present or
        // session storage leaves the flag false, which is reported as 0.
        val present = (service as InputPanelImpl).getPresent(11)
        if (present != null) {
            val storage = present.sessionStorge
            if (storage != null) {
                showVoiceIcon = storage.getBoolean(AbstractLetterKeyboard.SINGLE_LETTER_MODE_KEY, false)
            }
        }
        val trackingManager = AnalyticsTracker.getInstance()

        if (showVoiceIcon) {
            trackingManager.track("A274", "10032", "stat", "1")
        } else {
            trackingManager.track("A274", "10032", "stat", "0")
        }

        val keyboardStyle = SettingsManager.getInt("KBStyle")
        // A null from getInt throws NullPointerException, which stops the rest of this method and
        // the later stages.
        trackingManager.track("A274", "10034", "stat", "${keyboardStyle!!}")

        val soundVolume = SettingsManager.getInt("soundScale")
        trackingManager.track("A274", "10035", "lv", "${soundVolume!!}")

        val fuzzyEnabled = SettingsManager.getBoolean("all_on")
        trackingManager.track("A274", "10040", "stat", toStatValue(fuzzyEnabled, "1", "0"))

        val fuzzyFieldNames = arrayOf("ch_c", "sh_s", "zh_z", "k_g", "f_h", "n_l", "r_l", "ang_an", "eng_en", "ing_in", "iang_ian", "uang_uan", "an_ai", "un_ong", "huang_wang", "feng_hong", "fu_hu")
        val indexBuilder = StringBuffer()
        val valueBuilder = StringBuffer()
        val store = SettingsManager.fuzzySettings
        // Builds two aligned lists over the 17 names, for example indexes 1|2|...|17 and values
        // like 1|0|...|0; a null setting yields an empty slot between separators.
        for (i in 1..fuzzyFieldNames.size) {
            if (i != 1) {
                indexBuilder.append("|")
                valueBuilder.append("|")
            }
            indexBuilder.append(i.toString())
            val fuzzyField = fuzzyFieldNames[i - 1]
            val isEnabled = store[fuzzyField]
            valueBuilder.append(toStatValue(isEnabled, "1", "0"))
        }
        val indexString = indexBuilder.toString()
        val valueString = valueBuilder.toString()
        trackingManager.track("A274", "10041", "fuz",
                indexString, "stat", valueString)

        val mainHandler = KeyboardApp.requireInstance().mainHandler
        if (mainHandler != null) {
            mainHandler.postDelayed(SettingsStatTask(this), 5000)
        }
    }

    fun scheduleExtraStats() {
        val runnable = ExtraStatTask(this)
        val mainHandler = KeyboardApp.requireInstance().mainHandler
        if (mainHandler != null) {
            mainHandler.postDelayed(runnable, 8000)
        }

    }

    fun scheduleDailyCheck() {
        KeyboardApp.requireInstance().post(reportRunnable)
    }


    /**
     * A Boolean maps to ifTrue or ifFalse, any other value to its toString, and null to "".
     */
    fun toStatValue(value: Any?, ifTrue: String, ifFalse: String): String {
        if (value is Boolean) {
            return if (value) {
                ifTrue
            } else {
                ifFalse
            }
        }
        return if (value != null) value.toString() else ""
    }
}
