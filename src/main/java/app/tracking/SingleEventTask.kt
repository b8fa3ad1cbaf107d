/*
 * Runs on whatever thread it is posted to, turning one event into a timestamped SingleEvent that
 * it passes to Tracker.
 */
package app.tracking

import com.vivo.vcode.Tracker
import com.vivo.vcode.bean.SingleEvent

internal class SingleEventTask(private val params: MutableMap<String, String>?, private val modelId: String, private val eventId: String) : Runnable {

    override fun run() {
        // A null map becomes an empty one, so events without parameters still report.
        val paramsCopy = params ?: HashMap()
        AnalyticsTracker.validateMap(paramsCopy)
        val singleEvent = SingleEvent(modelId, EVENT_ID_PRE + eventId, System.currentTimeMillis(), 0, paramsCopy)
        Tracker.onSingleEvent(singleEvent)
    }

    companion object {

        private const val EVENT_ID_PRE = "A274|"
    }
}
