/*
 * Counts how often each character-type and count pair is shown. reportCharType posts a
 * CharTypeTask to the engine handler, and that task loads, increments and saves showNum. save and
 * load keep showNum in a Bundle under "show_num", and report sends the pair with the total.
 */
package ime.stats.event

import android.os.Bundle
import app.calendar.lunar.ImeUtils
import app.ime.event.GatherItem
import app.tracking.AnalyticsTracker

class CharTypeReport : GatherItem("10012") {
    @JvmField var showNum = 0

    override fun save(bundle: Bundle) {
        bundle.putInt("show_num", showNum)
    }

    override fun load(bundle: Bundle) {
        showNum = bundle.getInt("show_num", 0)
    }

    override fun report() {
        val params = this.params
        val hashMap = HashMap<String, String>()
        if (params != null && params.size >= 2) {
            hashMap["char_type"] = params[0]
            hashMap["char_num"] = params[1]
            hashMap["show_num"] = showNum.toString()
            AnalyticsTracker.getInstance().track("A274", eventId, hashMap)
        }
    }

    companion object {
        @JvmStatic
        fun reportCharType(charType: String, charNum: String) {
            // A charType of "0" never posts a task, so it is never counted.
            if (charType == "0") return
            ImeUtils.getEngineHandler().post(CharTypeTask(charType, charNum))
        }
    }
}
