/*
 * Counts showings of emoji and emoticon candidates. reportEmojiShow scans a candidate list and
 * stops at the first emoji or emoticon, deriving its candidate type, face type and preceding word.
 * It then posts an EmojiShowTask that loads, increments and saves showNum for that triple, and
 * report sends the triple with the total.
 */
package ime.stats.event

import android.os.Bundle
import app.calendar.lunar.ImeUtils
import app.ime.event.GatherItem
import app.tracking.AnalyticsTracker
import com.vivo.ai.ime.module.api.core.model.WordInfo

class EmojiShowReport : GatherItem("10162") {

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
        if (params != null && params.size >= 3) {
            hashMap["ca_type"] = params[0]
            hashMap["fe_type"] = params[1]
            hashMap["trigger"] = params[2]
            hashMap["show_num"] = showNum.toString()
            AnalyticsTracker.getInstance().track("A274", eventId, hashMap)
        }
    }

    companion object {
        @JvmStatic
        fun reportEmojiShow(list: ArrayList<WordInfo>?) {
            // A null list reports nothing; an empty one skips the loop with report still false.
            if (list == null) return
            val size = list.size
            var i = 0
            var report = false
            var caType:Int = -1
            var feType:Int = -1
            var tiggerWord = ""
            while (i < size) {
                val info = list[i]
                if (info.source == WordInfo.WordSource.EMOJI.ordinal || info.source == WordInfo.WordSource.EMOTICON.ordinal) {
                    // 2 marks a recommended candidate and 1 any other, so the first match decides
                    // caType for the whole list.
                    caType = if (info.isFromRecommend) {
                        2
                    } else {
                        1
                    }
                    feType = if (info.source == WordInfo.WordSource.EMOJI.ordinal) {
                        2
                    } else if (info.source == WordInfo.WordSource.EMOTICON.ordinal) {
                        1
                    } else {
                        -1
                    }
                    // The trigger is the word before the first match, and it stays empty when the
                    // match is at position 0.
                    if (i >= 1) {
                        tiggerWord = list[i - 1].word
                    }
                    report = true;
                    // Breaking here posts at most one task per list. For example, the list [hi,
                    // emoji, emoticon] stops at the emoji with trigger "hi" and feType 2.
                    break;
                }
                i++
            }
            if (report) {
                ImeUtils.getEngineHandler()
                        .post(
                                EmojiShowTask(
                                        caType.toString(),
                                        feType.toString(),
                                        tiggerWord
                                    )
                                )
            }
        }
    }
}
