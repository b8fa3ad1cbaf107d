package ime.stats.event

import android.os.Bundle
import app.calendar.lunar.ImeUtils
import app.ime.event.GatherItem
import app.ime.event.GatherItemManager
import app.stats.daily.CandidateTracker
import app.tracking.AnalyticsTracker

/**
 * Daily expanded-candidate counters per panel type (event 10101): words chosen from the full
 * candidate panel, and commits.
 */
class ExpandStat : GatherItem("10101") {

    var expandNum = 0
    var inputNum = 0

    override fun save(bundle: Bundle) {
        bundle.putInt("expand_num", expandNum)
        bundle.putInt("input_num", inputNum)
    }

    override fun load(bundle: Bundle) {
        expandNum = bundle.getInt("expand_num", 0)
        inputNum = bundle.getInt("input_num", 0)
    }

    override fun report() {
        val type = params?.getOrNull(0) ?: return
        val values = hashMapOf<String, String>()
        values["type"] = type
        values["expand_num"] = expandNum.toString()
        values["input_num"] = inputNum.toString()
        AnalyticsTracker.getInstance().track("A274", eventId, values)
    }

    companion object {
        /** Counts the chosen words of one commit that came from the full candidate panel. */
        @JvmStatic
        fun recordExpand(type: String, records: ArrayList<CandidateTracker.Record>) {
            val expanded = ArrayList(records).count { it is CandidateTracker.ChooseRecord && it.fullCandidate }
            ImeUtils.getEngineHandler().post {
                val stat = ExpandStat()
                GatherItemManager.getInstance().loadItem(stat, arrayOf(type))
                stat.expandNum += expanded
                stat.inputNum++
                GatherItemManager.getInstance().saveItem(stat, arrayOf(type))
            }
        }
    }
}
