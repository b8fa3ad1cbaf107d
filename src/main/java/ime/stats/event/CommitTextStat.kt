/*
 * Accumulates commit counts and summed lengths for item 10090 per type and word-length pair.
 * reportCommit queues a CommitTextTask on the engine handler, which does the stored load-add-save.
 * report sends both counters with those two params.
 */
package ime.stats.event

import android.os.Bundle
import app.calendar.lunar.ImeUtils
import app.ime.event.GatherItem
import app.tracking.AnalyticsTracker

/**
 *
 * 候选词上屏统计:相关统计项
 * 1-上屏长度累计
 * 2-上屏次数
 */
class CommitTextStat() : GatherItem("10090") {

    var len = 0
    var input = 0

    override fun save(bundle: Bundle) {
        bundle.putInt("len", len)
        bundle.putInt("input", input)
    }

    override fun load(bundle: Bundle) {
        len = bundle.getInt("len", 0)
        input = bundle.getInt("input", 0)
    }

    override fun report() {
        val values = hashMapOf<String, String>()
        val size = params?.size ?: 0
        // Both params are needed, type at index 0 and word length at index 1; with fewer, nothing
        // is tracked.
        if(size >= 2) {
            values["type"] = params!![0]
            values["wd_len"] = params!![1]
            values["len"] = len.toString()
            values["input"] = input.toString()
            AnalyticsTracker.getInstance().track("A274", eventId, values)
        }

    }

    companion object {

        @JvmStatic
        fun reportCommit(type : String, commitText: String, count : Int) {
                ImeUtils.getEngineHandler().post(CommitTextTask(commitText, type, count))
        }
    }
}
