package ime.stats.event

import android.os.Bundle
import app.calendar.lunar.ImeUtils
import app.ime.event.GatherItem
import app.ime.event.GatherItemManager
import app.tracking.AnalyticsTracker

/**
 * Daily handwriting commit counter (event 10103), kept per recognition mode, word kind
 * (1 recognised, 2 predicted), word length and candidate location.
 */
class StatDetail : GatherItem("10103") {

    var commitNum = 0

    override fun save(bundle: Bundle) {
        bundle.putInt("commit_num", commitNum)
    }

    override fun load(bundle: Bundle) {
        commitNum = bundle.getInt("commit_num", 0)
    }

    override fun report() {
        val params = this.params
        if (params == null || params.size < 4) return
        val values = hashMapOf<String, String>()
        values["hw_mode"] = params[0]
        values["wd_type"] = params[1]
        values["wd_len"] = params[2]
        values["loc"] = params[3]
        values["commit_num"] = commitNum.toString()
        AnalyticsTracker.getInstance().track("A274", eventId, values)
    }

    companion object {
        @JvmStatic
        fun recordDetail(mode: String, wordType: String, length: String, location: String) {
            val args = arrayOf(mode, wordType, length, location)
            ImeUtils.getEngineHandler().post {
                val stat = StatDetail()
                GatherItemManager.getInstance().loadItem(stat, args)
                stat.commitNum++
                GatherItemManager.getInstance().saveItem(stat, args)
            }
        }
    }
}
