/*
 * Tallies impressions and clicks per word format. ImpressionClickTask classifies the candidate
 * with WordFormatReport.classifyWordFormat and uses that format string as the only key. The two
 * counters persist under "impre" and "click", and report sends the format with both totals.
 */
package ime.stats.event

import android.os.Bundle
import app.calendar.lunar.ImeUtils
import app.ime.event.GatherItem
import app.tracking.AnalyticsTracker

class ImpressionClickReport : GatherItem("10111") {
    companion object {
        @JvmStatic
        fun reportImpressionClick(candidate: String, impressed: Boolean, clicked: Boolean) {
            // Arguments are passed by position, so clicked goes before impressed to match the task
            // constructor rather than this method's parameter order.
            ImeUtils.getEngineHandler().post(ImpressionClickTask(candidate, clicked, impressed))
        }
    }

    @JvmField var impressCount = 0
    @JvmField var clickCount = 0

    override fun save(bundle: Bundle) {
        bundle.run {
            putInt("impre", impressCount)
            putInt("click", clickCount)
        }
    }

    override fun load(bundle: Bundle) {
        bundle.run {
            impressCount = getInt("impre", 0)
            clickCount = getInt("click", 0)
        }
    }

    override fun report() {
        val params = this.params
        if (null != params && params.size >= 1) {
            val hashMap = HashMap<String, String>()
            hashMap["format"] = params[0]
            hashMap["impre"] = impressCount.toString()
            hashMap["click"] = clickCount.toString()
            AnalyticsTracker.getInstance()
                    .track("A274", eventId, hashMap)
        }
    }
}
