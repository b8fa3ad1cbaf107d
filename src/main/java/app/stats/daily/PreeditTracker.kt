/*
 * Holds a start time, a preformatted duration and an input length, which report sends as one
 * event. report returns at once while duration is null and sends only when inputLength is
 * positive; it then clears start time and duration but keeps inputLength. start stamps wall-clock
 * time and drops any old duration.
 */
package app.stats.daily

import app.ime.event.ImeHelper
import app.tracking.AnalyticsTracker

object PreeditTracker {
    var startTime: Long? = null
    var duration: String? = null
    var inputLength = 0

    fun getInstance(): PreeditTracker {
        return this
    }

    fun report() {
        duration ?: return
        val presentType = ImeHelper.getPanelPresentType()
        if (inputLength > 0 && duration != null) {
            val map: MutableMap<String, String> = HashMap<String, String>()
            map["dur"] = duration.toString()
            map["type"] = presentType.toString()
            map["input_len"] = inputLength.toString()
            AnalyticsTracker.getInstance().track(
                "A274",
                "10057",
                map
            )
        }
        startTime = null
        duration = null
    }

    fun start() {
        startTime = System.currentTimeMillis()
        duration = null
    }
}
