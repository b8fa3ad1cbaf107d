/*
 * Collects click, impression and input counts for one candidate selection and hands them to
 * SessionStatTask on the engine handler. save and load keep the three counts in a Bundle under
 * matching keys, and report sends them as one tracked event keyed by this item's id.
 */
package ime.stats.event

import android.os.Bundle
import app.calendar.lunar.ImeUtils
import app.ime.event.GatherItem
import app.stats.daily.CandidateTracker
import app.tracking.AnalyticsTracker

class ClickStats : GatherItem("10099") {

    var impressionCount = 0
    var clickCount = 0
    var inputCount = 0


    override fun save(bundle: Bundle) {
        bundle.putInt("click", clickCount)
        bundle.putInt("impre", impressionCount)
        bundle.putInt("input", inputCount)
    }

    override fun load(bundle: Bundle) {
        clickCount = bundle.getInt("click", 0)
        impressionCount = bundle.getInt("impre", 0)
        inputCount = bundle.getInt("input", 0)
    }

    override fun report() {
        val params = HashMap<String, String>()

        params["click"] = "$clickCount"
        params["impre"] = "$impressionCount"
        params["input"] = "$inputCount"

        AnalyticsTracker.getInstance().track("A274", eventId, params)

    }

    companion object {
        /**
         * Each call starts from zero, so every count ends as 0 or 1, and inputCount is always 1.
         */
        fun report(record: CandidateTracker.Record) {
            val clickStats = ClickStats()

            if (record is CandidateTracker.ChooseRecord) {
                val original: CandidateTracker.ChooseRecord = record
                // Copies the word list before scanning it; a null list throws
                // NullPointerException.
                val chooseRecord = CandidateTracker.ChooseRecord(original.index, ArrayList(original.chooseWords!!))
                // Only the first 31 candidates are checked for a modified word
                var i = 0
                for (info in chooseRecord.chooseWords!!) {
                    if (info.isModifyWord()) {
                        clickStats.impressionCount++
                        break
                    } else if (++i > 30) {
                        break
                    }
                }
                // Counts a click only when the chosen index lies inside the list and that word is
                // modified; for example, three words with index 1 modified give click 1.
                if (chooseRecord.chooseWords!!.size > chooseRecord.index && chooseRecord.chooseWords!![chooseRecord.index].isModifyWord) {
                    clickStats.clickCount++
                }
            }

            clickStats.inputCount++
            ImeUtils.getEngineHandler().post(SessionStatTask(clickStats))
        }
    }

}
