/*
 * Accumulates total committed word length and total input length as one unkeyed item.
 * reportInputLength posts an InputLengthTask, which adds the candidate's character count and the
 * given length to the stored totals. report sends both sums.
 */
package ime.stats.event

import android.os.Bundle
import android.text.TextUtils
import app.calendar.lunar.ImeUtils
import app.ime.event.GatherItem
import app.tracking.AnalyticsTracker

class InputLengthReport :GatherItem("10110") {
    companion object {
        /**
         * 输入词长
         * 输入长度
         */
        @JvmStatic
        fun reportInputLength(candidate: String, length: Int) {
            // Empty or null candidates post nothing, so their input length is not added either.
            if (TextUtils.isEmpty(candidate)) return
            ImeUtils.getEngineHandler().post(InputLengthTask(candidate, length))
        }
    }

    @JvmField var inputLength = 0
    @JvmField var wordLength = 0

    override fun save(bundle: Bundle) {
        bundle.putInt("input_len", inputLength)
        bundle.putInt("wd_len", wordLength)
    }

    override fun load(bundle: Bundle) {
        inputLength = bundle.getInt("input_len", 0)
        wordLength = bundle.getInt("wd_len", 0)
    }

    override fun report() {
        val params = this.params
        val hashMap = HashMap<String, String>()
        hashMap["wd_len"] = wordLength.toString()
        hashMap["input_len"] = inputLength.toString()
        AnalyticsTracker.getInstance()
                .track("A274", eventId, hashMap)
    }
}
