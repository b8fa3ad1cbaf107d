/*
 * Restores the last report time from the store when memory holds none, then reports and saves the
 * new time once a day has passed.
 */
package app.stats.daily

import app.storage.KeyValueStore

// Runs the daily report once at least a day has passed since the stored time
class DailyCheckTask(val reporter: DailyStatReporter) : Runnable {
    override fun run() {
        if (DailyStatReporter.getLastOccurTime(reporter) < 1) {
            DailyStatReporter.setLastOccurTime(
                reporter,
                KeyValueStore.getDefaultStore().getLong(DailyStatReporter.LAST_24H_KEY, 100)
            )
        }

        val lastOccurTime = DailyStatReporter.getLastOccurTime(reporter)
        val currentTime = System.currentTimeMillis()

        // Uses the absolute difference, so a clock set a day back also triggers a report; for
        // example, a difference of 86,400,000 ms reports.
        if (Math.abs(currentTime - lastOccurTime) >= DailyStatReporter.getDayMillis()) {
            DailyStatReporter.setLastOccurTime(reporter, currentTime)
            reporter.on24hPass()

            KeyValueStore.getDefaultStore().getStore().putLong(
                DailyStatReporter.LAST_24H_KEY,
                DailyStatReporter.getLastOccurTime(reporter)
            )
        }
    }
}
