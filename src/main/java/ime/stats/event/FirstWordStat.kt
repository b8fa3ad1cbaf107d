package ime.stats.event

import android.os.Bundle
import app.calendar.lunar.ImeUtils
import app.ime.event.GatherItem
import app.ime.event.GatherItemManager
import app.stats.daily.CandidateTracker
import app.tracking.AnalyticsTracker

/**
 * Daily first-candidate counter (event 10104): chosen words that were the first candidate, out of
 * all chosen words.
 */
class FirstWordStat : GatherItem("10104") {

    var firstNum = 0
    var chooseNum = 0

    override fun save(bundle: Bundle) {
        bundle.putInt("first_num", firstNum)
        bundle.putInt("choose_num", chooseNum)
    }

    override fun load(bundle: Bundle) {
        firstNum = bundle.getInt("first_num", 0)
        chooseNum = bundle.getInt("choose_num", 0)
    }

    override fun report() {
        val values = hashMapOf<String, String>()
        values["first_num"] = firstNum.toString()
        values["choose_num"] = chooseNum.toString()
        AnalyticsTracker.getInstance().track("A274", eventId, values)
    }

    companion object {
        @JvmStatic
        fun recordFirstWords(records: ArrayList<CandidateTracker.Record>) {
            val chosen = ArrayList(records).filterIsInstance<CandidateTracker.ChooseRecord>()
            val first = chosen.count { it.index == 0 }
            ImeUtils.getEngineHandler().post {
                val stat = FirstWordStat()
                GatherItemManager.getInstance().loadItem(stat, null)
                stat.firstNum += first
                stat.chooseNum += chosen.size
                GatherItemManager.getInstance().saveItem(stat, null)
            }
        }
    }
}
