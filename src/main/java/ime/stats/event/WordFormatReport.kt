/*
 * Counts committed English words by letter-case format. reportWord posts a WordCountTask, which
 * classifies the word with classifyWordFormat and adds one to reportCount for that format. report
 * sends the format with its count.
 */
package ime.stats.event

import android.os.Bundle
import android.text.TextUtils
import app.calendar.lunar.ImeUtils
import app.ime.event.GatherItem
import app.tracking.AnalyticsTracker
import app.util3.StringUtils

/**
 * 英文输入单词分类
 */
class WordFormatReport : GatherItem("10109") {
    companion object {
        /**
         * 英文输入单词首字母大写
         * FORMAT: 1
         * 全部大写
         * FORMAT: 2
         * 全部小写
         * FORMAT: 3
         * 其他单词
         * FORMAT: 4
         */
        @JvmStatic
        fun reportWord(candidate: String) {
            ImeUtils.getEngineHandler().post(WordCountTask(candidate))
        }

        @JvmStatic
        fun classifyWordFormat(candidate: String): String {
            // Empty input returns "4" before any range check runs. After that, the StringUtils
            // checks are tried in order, and the first that accepts the whole string decides the
            // result.
            if (TextUtils.isEmpty(candidate) || !StringUtils.isLetterRange(candidate, 0, candidate.length)) {
                return "4"
            } else if (StringUtils.isUpperCaseRange(candidate, 0, candidate.length)) {
                return "2"
            } else if (StringUtils.isLowerCaseRange(candidate, 0, candidate.length)) {
                return "3"
            } else {
                // candidate[0] can be read here because empty input has already returned "4"; "1"
                // needs an upper-case first character and the lower-case check to accept the rest.
                if (candidate[0].isUpperCase() && StringUtils.isLowerCaseRange(candidate, 1, candidate.length)) {
                    return "1"
                } else {
                    return "4"
                }
            }
        }
    }

    @JvmField var reportCount = 0

    override fun load(bundle: Bundle) {
        reportCount = bundle.getInt("cnt", 0)
    }

    override fun save(bundle: Bundle) {
        bundle.putInt("cnt", reportCount)
    }

    override fun report() {
        val params = this.params
        // Without a format key, nothing is sent.
        if (null != params && params.size >= 1) {
            val hashMap = HashMap<String, String>()
            hashMap["format"] = params[0]
            hashMap["cnt"] = reportCount.toString()
            AnalyticsTracker.getInstance()
                    .track("A274", eventId, hashMap)
        }
    }
}
