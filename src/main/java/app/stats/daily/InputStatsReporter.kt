package app.stats.daily

import android.os.SystemClock
import android.view.KeyEvent
import app.calendar.lunar.ImeUtils
import app.handwriting.preview.GestureType
import app.ime.core.api.model.ComposingInfo
import app.ime.core.api.model.KeyInfo
import app.ime.event.GatherItemManager
import app.ime.event.ImeHelper
import app.ime.holder.InputPresent
import app.keyboard.layout.SoftKey
import app.keyboard.layout.StyleDrawableBinder
import com.vivo.ai.ime.module.api.core.model.WordInfo
import ime.stats.event.ElvoVelShowStat
import ime.stats.event.ImpressionClickReport
import ime.stats.event.InputErrorReport
import ime.stats.event.InputLengthReport
import ime.stats.event.InputSessionStat
import ime.stats.event.KeyboardDurationReport
import ime.stats.event.KeyboardInputStat
import ime.stats.event.NewWordShowStat
import ime.stats.event.PackageReport
import ime.stats.event.WordFormatReport

/**
 * Feeds the daily input counters from the event hub: keys, deletions and corrections of the word
 * being composed (InputErrorReport 10108, InputLengthReport 10110), the input session
 * (InputSessionStat 10094), commits per keyboard and package, candidate impressions and clicks,
 * and the time each keyboard stays shown (KeyboardDurationReport 10125).
 */
object InputStatsReporter {

    fun getInstance(): InputStatsReporter {
        return this
    }

    /** Keys, deletions and corrections since the last flush, kept until the session counts them. */
    val session = Session()

    /** The word being composed: keys typed, deletions and corrections. */
    val stateHolder = ComposeState()

    /** Set when the shown keyboard switches; cleared by the next commit. */
    var presentChanged = false

    /** A candidate list is shown and not yet scrolled (the event hub counts one slide per list). */
    var hasWordList = false

    private var presentShownAt = SystemClock.uptimeMillis()

    class Session {
        private var deletes = 0
        private var inputs = 0

        fun onKey(delete: Boolean) {
            if (delete) deletes++ else inputs++
        }

        /** Moves the pending deletions into the day's session counter. */
        fun countDelete() {
            val count = deletes
            deletes = 0
            if (count > 0) update { it.deleteNum += count }
        }

        /** Moves the pending inputs into the day's session counter. */
        fun countInput() {
            val count = inputs
            inputs = 0
            if (count > 0) update { it.inputNum += count }
        }

        fun addWordNum(count: Int) {
            InputSessionStat.addWordNum(count)
        }

        /** The candidate list was slid; the next commit reports it (slide "1"). */
        fun setPendingSlide(slide: Boolean) {
            CandidateTracker.slide = slide
        }

        private fun update(change: (InputSessionStat) -> Unit) {
            ImeUtils.getEngineHandler().post {
                val stat = InputSessionStat()
                GatherItemManager.getInstance().loadItem(stat, null)
                change(stat)
                GatherItemManager.getInstance().saveItem(stat, null)
            }
        }
    }

    class ComposeState {
        var keys = 0
        var deletes = 0
        var errors = 0

        fun reset() {
            keys = 0
            deletes = 0
            errors = 0
        }
    }

    fun onSoftKeyFinished(key: SoftKey, finishType: GestureType?) {
        val delete = key.keyCode == KeyEvent.KEYCODE_DEL
        if (delete) stateHolder.deletes++ else stateHolder.keys++
        session.onKey(delete)
    }

    fun recordKeyInput(srcType: Int, keyInfo: KeyInfo) {
        stateHolder.keys++
        session.onKey(false)
    }

    fun onPanelKeyEvent(info: ComposingInfo) {
        stateHolder.errors = info.errorInfos.size
    }

    fun onPanelKeyEventEnd(info: ComposingInfo?) {
        if (info != null) {
            stateHolder.errors = info.errorInfos.size
        }
    }

    /**
     * A commit: the typed keys and the word's length, the English word format, the commit per
     * keyboard and per package; then the composition's counts go to the day's error counter.
     */
    fun reportTextCommit(text: String, composing: Boolean) {
        if (composing) {
            InputLengthReport.reportInputLength(text, stateHolder.keys)
            WordFormatReport.reportWord(text)
        }
        KeyboardInputStat.reportInput(text.length, ImeHelper.getPanelPresentType().toString())
        PackageReport.schedulePackageReport()
        presentChanged = false
        flushPendingStats(text.length)
    }

    /** Sends the composition's counts to the day's error counter (10108) and starts anew. */
    fun flushPendingStats() {
        flushPendingStats(0)
    }

    private fun flushPendingStats(wordLength: Int) {
        val state = ComposeState().apply {
            keys = stateHolder.keys
            deletes = stateHolder.deletes
            errors = stateHolder.errors
        }
        stateHolder.reset()
        if (state.keys == 0 && state.deletes == 0 && wordLength == 0) return
        ImeUtils.getEngineHandler().post {
            val report = InputErrorReport()
            GatherItemManager.getInstance().loadItem(report, null)
            report.errorCount += state.errors
            report.deleteCount += state.deletes
            report.inputCount += state.keys
            report.wordLength += wordLength
            GatherItemManager.getInstance().saveItem(report, null)
        }
    }

    /** The keyboard shown before is timed from when it appeared. */
    fun onPresentChanged(old: InputPresent, new: InputPresent) {
        val now = SystemClock.uptimeMillis()
        KeyboardDurationReport.reportKeyboardDuration(old.javaClass.simpleName,
            old.getPresentType().toString(), now - presentShownAt)
        presentShownAt = now
    }

    /** A toolbar action ends the word being composed. */
    fun onCandidateItemClick(item: StyleDrawableBinder) {
        flushPendingStats()
    }

    /** New candidates: their first cloud and new words are counted, and the first one is shown. */
    fun onCandidatesUpdated(words: ArrayList<WordInfo>?) {
        hasWordList = !words.isNullOrEmpty()
        if (words.isNullOrEmpty()) return
        val type = ImeHelper.getPanelPresentType().toString()
        ElvoVelShowStat.reportFirstElvoVel(words, type)
        NewWordShowStat.reportFirstNewWord(words, type)
        ImpressionClickReport.reportImpressionClick(words[0].word ?: "", true, false)
    }

    /** A recommended word was chosen. */
    fun reportWordSelected(index: Int, word: WordInfo) {
        ImpressionClickReport.reportImpressionClick(word.word ?: "", false, true)
        ImeUtils.getEngineHandler().post(ClickCountTask((word.word ?: "").length))
    }

    fun reportCandidateSelected(index: Int, words: List<WordInfo>) {
        if (index in words.indices) {
            reportWordSelected(index, words[index])
        }
    }
}
