/*
 * Collects the candidate picks and pinyin-filter taps made while one word is composed, then turns
 * them into analytics events when text is committed. recordSelection and recordPinyinFilter each
 * append to their own index list, stored one-based, and to one shared record list that keeps both
 * kinds of action in order. reportInput reads all of this, plus the composing info captured at the
 * last pick, to build one event map and to feed several per-type stat collectors. reset clears the
 * per-word state, while resetCounters separately clears the click and key tallies.
 */
package app.stats.daily

import app.core.loader.VivoCoreEngine
import app.candidate.bar.CandidateFullPresenter
import app.config.state.AppSettings
import app.config.state.FlagState
import app.core.config.InputPresentManager
import app.ime.core.api.PinyinController
import app.ime.core.api.model.ComposingInfo
import app.ime.core.api.model.ErrorInfo
import app.ime.event.ImeHelper
import app.ime.holder.PresentType
import app.ime.setting.KeyboardSettingLocator
import app.ime.settings.KeyboardModeSettingImpl
import app.tracking.AnalyticsTracker
import com.vivo.ai.ime.main.IMEService
import com.vivo.ai.ime.module.api.core.model.WordInfo
import ime.stats.event.ClickStats
import ime.stats.event.CommitTextStat
import ime.stats.event.ExpandStat
import ime.stats.event.FirstWordStat
import ime.stats.event.InputSessionStat
import ime.stats.event.KeyboardInputStat
import ime.stats.event.RecommendStat
import ime.stats.event.ShootCountGather
import ime.stats.event.StatDetail
import ime.stats.event.WordSelectionStat

object CandidateTracker {

    /**
     * 选词统计记录
     */
    private val candidateSelectIndices = ArrayList<Int>()
    /**
     * One-based positions of pinyin filter taps; only its size and emptiness are reported, as
     * pyf_num and py_f.
     */
    private  val pinyinFilterIndices = ArrayList<Int>()
    /**
     * ChooseRecord and FilterRecord entries in the order the actions happened; the last entry goes
     * to ClickStats and the whole list to the word, expand and first-word stats.
     */
    private var selectionRecords = ArrayList<Record>()
    /**
     * Raised by countClick, including calls from DeleteTracker; reset leaves it alone, and only
     * resetCounters zeroes it. Reported as total_click.
     */
    private var clickCount = 0
    /**
     * Raised by increaseKeyCount and passed to RecommendStat; like clickCount, only resetCounters
     * zeroes it.
     */
    private var keyCount = 0
    var slide = false
    /**
     * Candidate list from the latest pick, read by getWordInfo with a one-based index.
     */
    private var chooseWordList: List<WordInfo>? = null
    /**
     * Composing info captured at the latest pick, whose first error info fills md_type; reset does
     * not clear it, so only the next recordSelection replaces it.
     */
    private var composingInfo: ComposingInfo? = null
    /**
     * When true, reportInput returns before doing anything; reset sets it back to false.
     */
    var disabled = false

    fun getInstance(): CandidateTracker {
        return this
    }

    fun setEnabled(enable: Boolean) {
    }

    /**
     * Bumps the local tally and the shared KeyboardInputStat key counter together.
     */
    fun countClick() {
        clickCount++
        KeyboardInputStat.countKey()
    }

    /**
     * Clears per-word state and the global FlagState.enabled, which reportInput sends as
     * cloud_issue; click and key counts are left for resetCounters.
     */
    fun reset() {
        FlagState.enabled = false
        candidateSelectIndices.clear()
        pinyinFilterIndices.clear()
        selectionRecords.clear()
        slide = false
        disabled = false
        chooseWordList = null
    }

    fun resetCounters() {
        clickCount = 0
        keyCount = 0
    }

    fun increaseKeyCount() {
        keyCount++
    }

    /**
     * Returns the one-based position of the most recent pick, or defaultIndex when nothing was
     * picked; after picks at zero-based 0 and 3 it returns 4.
     */
    fun getLastSelectIndex(defaultIndex: Int): Int {
        var index = defaultIndex
        if (candidateSelectIndices.size > 0) {
            index = candidateSelectIndices[candidateSelectIndices.size - 1]
        }
        return index
    }

    /**
     * Takes a zero-based index. In the full candidate presenter, fullBar marks picks below
     * FlagState.selectedIndex; elsewhere normalBar marks picks below FlagState.lastIndex. The
     * index is kept one-based, so a pick at 2 is saved as 3.
     */
    fun recordSelection(index: Int, chooseWordList: List<WordInfo>) {
        // Snapshots the engine's composing info at pick time; reportInput reads this snapshot
        // instead of querying the engine.
        composingInfo = (PinyinController.getInstance().action as VivoCoreEngine?)?.composingInfo
        this.chooseWordList = chooseWordList
        val record = ChooseRecord(index, chooseWordList)
        val present = InputPresentManager.getInstance().currentPresent
        if (present is CandidateFullPresenter) {
            record.fullCandidate = true
            record.fullBar = FlagState.selectedIndex > index
        } else {
            record.normalBar = FlagState.lastIndex > index
        }
        candidateSelectIndices.add(index + 1)
        selectionRecords.add(record)
    }

    /**
     * Expects a one-based index matching the stored select indices, so index 2 reads list[1];
     * returns null without a recorded list or past its end.
     */
    fun getWordInfo(index: Int): WordInfo? {
        val list = chooseWordList
        return if (list != null && list.size > index - 1) {
            list[index - 1]
        } else null
    }

    /**
     * The filter list stores the position one-based, but the FilterRecord keeps it zero-based.
     */
    fun recordPinyinFilter(index: Int) {
        pinyinFilterIndices.add(index + 1)
        selectionRecords.add(FilterRecord(index))
    }

    /**
     * With no candidate picked, only the five panel types listed below are reported; after any
     * pick every type is. It then counts a click, builds and tracks the event map, and forwards to
     * collectors chosen by panel type.
     */
    fun reportInput(text: String, expand: Boolean) {
        if (disabled) {
            return
        }
        // 未点击过候选词
        if (candidateSelectIndices.size <= 0) {
            val presentType = ImeHelper.getPanelPresentType()
            var isValidType = false
            when (presentType) {
                PresentType.getType3(),
                PresentType.getType13(),
                PresentType.getType9(),
                PresentType.getType19(),
                PresentType.getType27() -> {
                    isValidType = true
                }
            }
            if (!isValidType) {
                return
            }
        }

        // The click is counted before total_click is read, so the commit itself is included in it.
        countClick()
        val presentType = ImeHelper.getPanelPresentType()
        val isDefaultType =
            presentType == PresentType.getType2() || presentType == PresentType.getType1()
        // Defaults to 1 when nothing was picked, so a direct commit counts as the first position.
        val selectIndex = getLastSelectIndex(1)
        val record: Record? = if (selectionRecords.size > 0)
            selectionRecords[selectionRecords.size - 1] else null
        val map: MutableMap<String, String> = HashMap<String, String>()
        var location = "3"
        // Position band of the pick: 1 for the first, 2 up to FlagState.lastIndex, 3 up to
        // FlagState.selectedIndex, else -1. With lastIndex 5 and selectedIndex 10, pick 7 gives 3
        // and pick 12 gives -1.
        if (selectIndex == 1) {
            location = "1"
        } else if (selectIndex <= FlagState.lastIndex) {
            location = "2"
        } else if (selectIndex <= FlagState.selectedIndex) {
            location = "3"
        } else {
            location = "-1"
        }
        map["loc"] = location
        val composingInfo: ComposingInfo? = composingInfo
        val wordInfo = getWordInfo(selectIndex)
        // Every flag starts at 0 and both sources at -1 so the keys are always present; only the
        // first matching branch below sets flags.
        map["self_wd"] = "0"
        map["cloud_wd"] = "0"
        map["is_historical"] = "0"
        map["is_contact"] = "0"
        map["is_prefix"] = "0"
        map["is_tone"] = "0"
        map["mix"] = "0"
        map["modify"] = "0"
        map["word_source"] = "-1"
        map["original_source"] = "-1"
        if (null != wordInfo) {
            map["word_source"] = wordInfo.source.toString()
            map["original_source"] = wordInfo.originalSource.toString()
            map["spell"] = wordInfo.getSpellType().toString()
            if (wordInfo.isElvoVel) {
                // 云词
                map["cloud_wd"] = "1"
            } else if (wordInfo.isMemoryWord) {
                // A self-made memory word sets self_wd as well as is_historical.
                if (wordInfo.isSelfWord) {
                    // 自造词
                    map["self_wd"] = "1"
                }
                // 历史上屏词
                map["is_historical"] = "1"
            } else if (wordInfo.isContactWord) {
                // 通讯录
                map["is_contact"] = "1"
            } else if (wordInfo.isToneWord) {
                map["is_tone"] = "1"
            } else if (wordInfo.isPrefixWord) {
                map["is_prefix"] = "1"
            } else if (wordInfo.isMixWord) {
                map["mix"] = "1"
            } else if (wordInfo.isModifyWord) {
                map["modify"] = "1"
            }
        }
        AppSettings.secondaryName
            ?.let { map["pro_id"] = it }
        var errorInfo: ErrorInfo? = null
        // Only the first error info is reported; with none, md_type is left out.
        val errorInfos: List<ErrorInfo>? = composingInfo?.errorInfos
        if (composingInfo != null && errorInfos!= null && errorInfos.size > 0) {
            errorInfo = errorInfos[0]
        }
        errorInfo?.let {
            map["md_type"] = it.type.toString()
        }
        val pkg = IMEService.getInstance()?.currentInputEditorInfo?.packageName ?: "unkown"
        map["pkg"] = ImeHelper.mapPackageId(pkg)
        // mf_cnt and mf_loc describe every pick of this word; mf_loc joins the one-based positions
        // with dashes, so picks 1, 4 and 2 give 1-4-2, and it is empty with no picks.
        map["mf_cnt"] = candidateSelectIndices.size.toString()
        if (candidateSelectIndices.size > 0) {
            val sb = StringBuffer()
            for (o in candidateSelectIndices) {
                if (sb.length == 0) {
                    sb.append(o.toString())
                } else {
                    sb.append("-$o")
                }
            }
            map["mf_loc"] = sb.toString()
        } else {
            map["mf_loc"] = ""
        }
        if (pinyinFilterIndices.isNotEmpty()) {
            map["py_f"] = "1"
        }
        else {
            map["py_f"] = "0"
        }
        map["pyf_num"] = pinyinFilterIndices.size.toString()
        map["wd_num"] = text.length.toString()
        map["type"] = presentType.toString()
        // Repeats the one-based select index, which defaults to 1.
        map["exa_loc"] = selectIndex.toString()
        if (slide) {
            map["slide"] = "1"
        } else {
            map["slide"] = "0"
        }
        if (expand) {
            map["expand"] = "1"
        } else {
            map["expand"] = "0"
        }
        if (FlagState
                .enabled
        ) {
            map["cloud_issue"] = "1"
        } else {
            map["cloud_issue"] = "0"
        }
        AppSettings.secondaryName
            ?.let { map["pro_id"] = it }
        map["total_click"] = clickCount.toString()
        AnalyticsTracker.getInstance().track(
            "A274",
            "10005",
            map
        )
        KeyboardInputStat.addCharCount(text.length)
        val fromMf: Boolean =
            presentType == PresentType.getType6() || presentType == PresentType.getType5()
        // CommitTextStat gets commits from the two default types and from the type returned by
        // PresentType.onModeChanged().
        if (isDefaultType) {
            CommitTextStat.reportCommit(presentType.toString(), text, clickCount)
        } else if (presentType == PresentType.onModeChanged()) {
            CommitTextStat.reportCommit(presentType.toString(), text, clickCount)
        }
        // Only default-type commits feed the session word count, shoot counts and the word and
        // expand stats; ClickStats gets just the latest record and is skipped when none exists.
        if (isDefaultType) {
            InputSessionStat.addWordNum(text.length)
            ShootCountGather.recordInput()
            WordSelectionStat.reportWordStats(presentType.toString(), text.length.toString(), selectionRecords)
            ExpandStat.recordExpand(presentType.toString(), selectionRecords)
            if (record != null) {
                ClickStats.report(record)
            }
        }
        if (fromMf) {
            // The handwriting mode is sent one-based; the second value is 2 when the word has
            // isHWPredictionWord set, otherwise 1.
            StatDetail.recordDetail(
                ((KeyboardSettingLocator.getKeyboardSetting() as KeyboardModeSettingImpl)
                    .getHandwritingRecognitionMode() + 1).toString(),
                if (wordInfo != null && wordInfo.isHWPredictionWord) "2" else "1",
                text.length.toString(),
                location
            )
        }
        if (presentType == PresentType.onModeChanged()) {
            FirstWordStat.recordFirstWords(selectionRecords)
        }
        // RecommendStat sees commits from the default, mode-changed and 5/6 types, with keyCount
        // as gathered so far.
        if (presentType == PresentType.onModeChanged() || isDefaultType || fromMf) {
            RecommendStat.reportRecommend(text.length, presentType.toString(), keyCount)
        }
    }

    /**
     * Base of the selection log entries; index is the zero-based position the caller passed in.
     */
    open class Record(val index: Int)

    /**
     * Keeps the candidate list seen at the pick; recordSelection sets fullCandidate and fullBar
     * only inside the full presenter and normalBar only outside it.
     */
    class ChooseRecord(index: Int, val chooseWords: List<WordInfo>) : Record(index) {
        var normalBar = false
        var fullBar = false
        var fullCandidate = false
    }

    /**
     * Marks a pinyin filter tap in the shared log, carrying only its zero-based index.
     */
    class FilterRecord(index: Int) : Record(index)
}
