/*
 * Holds four running totals (error count, word length, delete count and input count) with no key
 * parameters. report sends all four as strings without reading params.
 */
package ime.stats.event

import android.os.Bundle
import app.ime.event.GatherItem
import app.tracking.AnalyticsTracker

/**
 * 纠错数，删除数，输入数，词数
 */
class InputErrorReport : GatherItem("10108") {
    @JvmField var wordLength = 0
    @JvmField var errorCount = 0
    @JvmField var deleteCount = 0
    @JvmField var inputCount = 0


    /**
     * getInt without a default yields 0 for a missing key, so a fresh item starts at zero, as the
     * other items do.
     */
    override fun load(bundle: Bundle) {
        errorCount = bundle.getInt("err")
        wordLength = bundle.getInt("wd_len")
        deleteCount = bundle.getInt("delete")
        inputCount = bundle.getInt("input")
    }

    override fun save(bundle: Bundle) {
        bundle.putInt("err", errorCount)
        bundle.putInt("wd_len", wordLength)
        bundle.putInt("delete", deleteCount)
        bundle.putInt("input", inputCount)
    }

    override fun report() {
        val map = HashMap<String, String>()
        map["err"] = errorCount.toString()
        map["wd_len"] = wordLength.toString()
        map["delete"] = deleteCount.toString()
        map["input"] = inputCount.toString()
        AnalyticsTracker.getInstance()
                .track("A274", eventId, map)
    }
}
