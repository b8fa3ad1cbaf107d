/*
 * Counts clicks on emoji and emoticon candidates. reportEmojiClick inspects the clicked WordInfo
 * and derives a candidate type, a face type and the preceding word. It then posts an
 * EmojiClickTask that loads, increments and saves clickNum for that triple, and report later sends
 * the triple with the total.
 */
package ime.stats.event

import android.os.Bundle
import app.calendar.lunar.ImeUtils
import app.ime.event.GatherItem
import app.tracking.AnalyticsTracker
import com.vivo.ai.ime.module.api.core.model.WordInfo

class EmojiClickReport : GatherItem("10163") {
    @JvmField var clickNum = 0

    override fun save(bundle: Bundle) {
        bundle.putInt("click_num", clickNum)
    }

    override fun load(bundle: Bundle) {
        clickNum = bundle.getInt("click_num", 0)
    }

    override fun report() {
        val params = this.params
        val hashMap = HashMap<String, String>()
        if (params != null && params.size >= 3) {
            hashMap["ca_type"] = params[0]
            hashMap["fe_type"] = params[1]
            hashMap["trigger"] = params[2]
            hashMap["click_num"] = clickNum.toString()
            AnalyticsTracker.getInstance().track("A274", eventId, hashMap)
        }
    }

    companion object {
        @JvmStatic
        fun reportEmojiClick(i: Int, wordInfoList: List<WordInfo>) {
            var report = false
            // i must be a valid index into wordInfoList, which is read directly.
            val info = wordInfoList[i]
            var caType:Int = -1
            var feType:Int = -1
            var tiggerWord = ""
            if (info.source == WordInfo.WordSource.EMOJI.ordinal || info.source == WordInfo.WordSource.EMOTICON.ordinal) {
                // caType is 2 for a recommended candidate and 1 otherwise; a recommended emoji,
                // for example, gives caType 2 and feType 2.
                caType = if (info.isFromRecommend) {
                    2
                } else {
                    1
                }
                // The final -1 branch is not reached here, because the outer check already limits
                // source to the two kinds.
                feType = if (info.source == WordInfo.WordSource.EMOJI.ordinal) {
                    2
                } else if (info.source == WordInfo.WordSource.EMOTICON.ordinal) {
                    1
                } else {
                    -1
                }

                // The trigger is the candidate just before the clicked one; for i == 0 it stays
                // empty.
                if (i >= 1) {
                    tiggerWord = wordInfoList[i - 1].word
                }
                report = true
            }
            // Candidates from any other source post nothing.
            if (report) {
                ImeUtils.getEngineHandler()
                        .post(
                                EmojiClickTask(
                                        caType.toString(),
                                        feType.toString(),
                                        tiggerWord
                                    )
                                )
            }
        }
    }
}
