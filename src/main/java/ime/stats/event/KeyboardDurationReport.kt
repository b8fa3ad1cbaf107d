/*
 * Tracks how many times each (name, keyboardType) pair is used and its summed duration.
 * reportKeyboardDuration posts a KeyboardDurationTask that adds one to count and the given value
 * to duration. save and load keep the two totals under "count" and "dur", and report sends both
 * keys with them.
 */
package ime.stats.event

import android.os.Bundle
import app.calendar.lunar.ImeUtils
import app.ime.event.GatherItem
import app.tracking.AnalyticsTracker

class KeyboardDurationReport : GatherItem("10125") {
    @JvmField var duration = 0L;
    @JvmField var count = 0;


    companion object {
        @JvmStatic
        fun reportKeyboardDuration(name: String, keyboardType: String, duration: Long) {
            ImeUtils.getEngineHandler().post(KeyboardDurationTask(name, keyboardType, duration))
        }
    }

    override fun save(bundle: Bundle) {
        bundle.run {
            putInt("count", count)
            // duration is a Long, so it is written with putLong and read with getLong, while count
            // stays an Int.
            putLong("dur", duration)
        }
    }

    override fun load(bundle: Bundle) {
        bundle.run {
            count = getInt("count", 0)
            duration = getLong("dur", 0L)
        }
    }

    override fun report() {
        val params = this.params
        if (null != params && params.size >= 1) {
            val hashMap = HashMap<String, String>()
            hashMap["name"] = params[0]
            hashMap["keyboardType"] = params[1]
            hashMap["count"] = count.toString()
            hashMap["dur"] = duration.toString()
            AnalyticsTracker.getInstance()
                    .track("A274", eventId, hashMap)
        }
    }
}
