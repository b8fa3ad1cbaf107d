/*
 * Tracks keyboard input totals for item 10091 per keyboard type. The companion fields gather key
 * and character counts between reports. reportInput folds them into a KeyboardInputTask and resets
 * them, and the task adds the deltas to the stored stat.
 */
package ime.stats.event

import android.os.Bundle
import app.calendar.lunar.ImeUtils
import app.ime.event.GatherItem
import app.tracking.AnalyticsTracker
import kotlin.jvm.internal.Ref

/**
 *
 * 键盘输入统计:相关统计项
 * 1-输入词的总字数
 * 2-输入词的总词数
 */
class KeyboardInputStat() : GatherItem("10091"){

    var len = 0
    var wdNum = 0

    override fun save(bundle: Bundle) {
        bundle.putInt("len", len)
        bundle.putInt("wd_num", wdNum)
    }

    override fun load(bundle: Bundle) {
        len = bundle.getInt("len", 0)
        wdNum = bundle.getInt("wd_num", 0)
    }

    override fun report() {
        val values = hashMapOf<String, String>()
        val size = params?.size ?: 0
        if(size >= 1) {
            values["type"] = params!![0]
            values["len"] = len.toString()
            values["wd_num"] = wdNum.toString()
            AnalyticsTracker.getInstance().track("A274", eventId, values)
        }
    }

    companion object {
        /**
         * These are running totals since the last reportInput or reset; countKey and addCharCount
         * grow them.
         */
        @JvmField
        var keyCount = 0
        @JvmField
        var charCount = 0

        @JvmStatic
        fun addCharCount(count: Int) {
            charCount += count
        }

        @JvmStatic
        fun reset() {
            keyCount = 0
            charCount = 0
        }

        @JvmStatic
        fun countKey() {
            keyCount += 1
        }

        @JvmStatic
        fun reportInput(wdNum: Int, keyboardType: String) {
            // Values are captured in IntRefs before reset runs, so the queued task still sees
            // them. For example, keyCount 3, charCount 2 and wdNum 1 give times 4 and words 3.
            // These are passed as the task's wdNumDelta and lenDelta respectively, so stored wdNum
            // grows by 3 and len grows by 4.
            val times = Ref.IntRef().apply { element = keyCount + 1 }
            val words = Ref.IntRef().apply { element = charCount + wdNum}
            ImeUtils.getEngineHandler().post(KeyboardInputTask(keyboardType, words, times))
            reset()
        }

    }

}
