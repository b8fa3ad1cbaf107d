/*
 * Tallies candidate choices for item 10095 per type and word length. reportWordStats walks a list
 * of CandidateTracker records on the calling thread and builds a fresh WordSelectionStat as a
 * delta. It posts that delta in a WordStatTask, which adds it to the stored record and counts one
 * input per call. report sends all seven counters with type and wd_len.
 */
package ime.stats.event

import android.os.Bundle
import app.calendar.lunar.ImeUtils
import app.ime.event.GatherItem
import app.stats.daily.CandidateTracker
import app.tracking.AnalyticsTracker
import com.vivo.ai.ime.module.api.core.model.WordInfo

/**
 *
 * 候选词选择统计:相关统计项
 * 1-选中首个候选词的次数
 * 2-首行/首页/全部候选中选词的次数
 * 3-普通中文词与混合词的次数
 * 4-统计次数
 */
class WordSelectionStat() : GatherItem("10095") {

    var firstWd = 0
    var firstLine = 0
    var firstPage = 0
    var allWd = 0
    var normal = 0
    var mix = 0
    var input = 0

    override fun load(bundle: Bundle) {
        firstWd = bundle.getInt("first_wd", 0)
        firstLine = bundle.getInt("first_line", 0)
        firstPage = bundle.getInt("first_page", 0)
        allWd = bundle.getInt("all_wd", 0)
        normal = bundle.getInt("normal", 0)
        mix = bundle.getInt("mix", 0)
        input = bundle.getInt("input", 0)
    }

    override fun save(bundle: Bundle) {
        bundle.putInt("first_wd", firstWd)
        bundle.putInt("first_line", firstLine)
        bundle.putInt("first_page", firstPage)
        bundle.putInt("all_wd", allWd)
        bundle.putInt("normal", normal)
        bundle.putInt("mix", mix)
        bundle.putInt("input", input)
    }

    override fun report() {
        val values = hashMapOf<String, String>()
        val size = params?.size ?: 0
        // Both params are needed, type at index 0 and word length at index 1; fewer params track
        // nothing.
        if(size >= 2) {
            values["type"] = params!![0]
            values["wd_len"] = params!![1]
            values["first_wd"] = firstWd.toString()
            values["first_line"] = firstLine.toString()
            values["first_page"] = firstPage.toString()
            values["all_wd"] = allWd.toString()
            values["normal"] = normal.toString()
            values["mix"] = mix.toString()
            values["input"] = input.toString()
            AnalyticsTracker.getInstance().track("A274", eventId, values)
        }

    }
    
    companion object {

        @JvmStatic
        fun reportWordStats(type: String, wd_len: String, itemList: ArrayList<CandidateTracker.Record>) {
            // Iterating a copy means later changes to the caller's list do not alter this tally.
            val arrayList = ArrayList<CandidateTracker.Record>(itemList)
            val stat = WordSelectionStat()
            arrayList.forEach{
                val clickItem = it
                // Only ChooseRecord entries count, and other record kinds are skipped. The three
                // bar flags are checked independently, so one record can raise firstLine,
                // firstPage and allWd together.
                if(clickItem is CandidateTracker.ChooseRecord) {
                    if(clickItem.index == 0) {
                        stat.firstWd += 1
                    }
                    if(clickItem.normalBar) {
                        stat.firstLine += 1
                    }
                    if(clickItem.fullBar) {
                        stat.firstPage += 1
                    }
                    if(clickItem.fullCandidate) {
                        stat.allWd += 1
                    }
                    // The chosen word is looked up only when index falls inside chooseWords. It
                    // counts as normal when it contains a Chinese character and is not a modified
                    // word, and as mix when flagged isMixWord, so one word can raise both.
                    if(clickItem.chooseWords.size > clickItem.index) {
                        val wordInfoList = ArrayList<WordInfo>(clickItem.chooseWords)
                        if(clickItem.index < wordInfoList.size) {
                            val wordInfo: WordInfo = wordInfoList[clickItem.index]
                            if (ImeUtils.containsChineseChar(wordInfo.getWord()) && !wordInfo.isModifyWord) {
                                stat.normal += 1
                            }
                            if (wordInfo.isMixWord) {
                                stat.mix += 1
                            }
                        }
                    }

                }
            }
            // For example, one record with index 0 and normalBar plus another with index 2 and
            // fullCandidate give firstWd 1, firstLine 1 and allWd 1. The delta's input stays 0
            // because WordStatTask counts calls itself.
            ImeUtils.getEngineHandler().post(WordStatTask(type, wd_len, stat))
        }
    }
}
