/*
 * Makes the pinyin data manager available as a PinyinManagerModule service. initService,
 * startComposing, addListener and removeListener go through the base manager type. Every other
 * method casts it to PinyinCandidatePresenter and forwards its arguments unchanged, so
 * getPinyinManager() must return a presenter or those methods throw ClassCastException. Results
 * come back through the Callback or DataTag arguments, never as return values. All composing state
 * sits in that shared presenter.
 */
package ime.composing.impl

import app.data.callback.Callback
import app.data.callback.DataTag
import app.data.source.Source
import app.exception.KeyboardDataLogicManager
import app.ime.core.api.model.KeyInfo
import app.ime.holder.SurroundingTextSnapshot
import app.ime.service.PinyinManagerModule
import app.keyboard.layout.SoftKey
import com.vivo.ai.ime.module.api.core.model.WordInfo
import com.xiaojinzi.component.anno.ServiceAnno
import ime.pinyin.candidate.presenter.PinyinCandidatePresenter
import ime.pinyin.data.InputState

@ServiceAnno(
        singleTon = true,
        value = [PinyinManagerModule::class])
class ComposingServiceImpl : PinyinManagerModule {
    override fun initService() {
        KeyboardDataLogicManager.getPinyinManager().init()
    }

    /**
     * startComposing calls stop, not init; initService is the only method here that calls init.
     */
    override fun startComposing() {
        KeyboardDataLogicManager.getPinyinManager().stop()
    }

    override fun removeListener(t: Source<*>?) {
        KeyboardDataLogicManager.getPinyinManager().removeObserver(t)
    }

    override fun addListener(t: Source<*>?) {
        KeyboardDataLogicManager.getPinyinManager().addObserver(t)
    }

    /**
     * This commits a recommended word. isOnScreen is forwarded to commitRecommendWord with no
     * checks here.
     */
    override fun selectCandidate(selectCandidate: WordInfo, isOnScreen: Boolean) {
        (KeyboardDataLogicManager.getPinyinManager() as PinyinCandidatePresenter).commitRecommendWord(selectCandidate, isOnScreen)
    }

    /**
     * The flag is passed to startElvoVelQuery as its only argument.
     */
    override fun setComposing(commitCallback: Boolean) {
        (KeyboardDataLogicManager.getPinyinManager() as PinyinCandidatePresenter).startElvoVelQuery(commitCallback)
    }

    /**
     * The flag and the SurroundingTextSnapshot are passed to doRecommend without being read here.
     */
    override fun updateExtractedText(state: Boolean, extractedTextCache: SurroundingTextSnapshot) {
        (KeyboardDataLogicManager.getPinyinManager() as PinyinCandidatePresenter).doRecommend(state, extractedTextCache)
    }

    /**
     * The key code is handed to selectCandidateInView, and any outcome reaches the caller only
     * through the WordInfo-typed callback.
     */
    override fun requestCandidate(keyEvent: Int, commitCallBack: Callback<WordInfo>) {
        (KeyboardDataLogicManager.getPinyinManager() as PinyinCandidatePresenter).selectCandidateInView(keyEvent, commitCallBack)
    }

    override fun setActive(mode: Boolean) {
        (KeyboardDataLogicManager.getPinyinManager() as PinyinCandidatePresenter).setComposingEnabled(mode)
    }

    /**
     * commitLabel and sendKeyInfo both take a KeyInfo and a String callback but reach different
     * presenter methods: handlePinyinKey here and selectPinyinCandidate below.
     */
    override fun commitLabel(pinyinList: Int, lab: KeyInfo, commitCallBack: Callback<String>) {
        (KeyboardDataLogicManager.getPinyinManager() as PinyinCandidatePresenter).handlePinyinKey(pinyinList, lab, commitCallBack)
    }

    override fun sendKeyInfo(layoutIndex: Int, keyInfo: KeyInfo, commitCallBack: Callback<String>) {
        (KeyboardDataLogicManager.getPinyinManager() as PinyinCandidatePresenter).selectPinyinCandidate(layoutIndex, keyInfo, commitCallBack)
    }

    /**
     * Commits the first candidate through commitCallBack.
     */
    override fun fetchCandidates(commitCallBack: Callback<WordInfo>) {
        (KeyboardDataLogicManager.getPinyinManager() as PinyinCandidatePresenter).commitFirstCandidate(commitCallBack)
    }

    /**
     * commitWord passes a whole WordInfo to selectRecommendWord, whereas commitCandidate below
     * passes only an index to selectAssociationalWord.
     */
    override fun commitWord(wordInfo: WordInfo, commitCallBack: Callback<WordInfo>) {
        (KeyboardDataLogicManager.getPinyinManager() as PinyinCandidatePresenter).selectRecommendWord(wordInfo, commitCallBack)
    }

    override fun commitCandidate(layoutIndex: Int, commitCallBack: Callback<WordInfo>) {
        (KeyboardDataLogicManager.getPinyinManager() as PinyinCandidatePresenter).selectAssociationalWord(layoutIndex, commitCallBack)
    }

    override fun commitSelection(source: SoftKey?, commitCallBack: Callback<WordInfo>) {
        (KeyboardDataLogicManager.getPinyinManager() as PinyinCandidatePresenter).handleKeyEvent(source, commitCallBack)
    }

    /**
     * This forwards to deleteCandidate, and the DataTag is the only channel for a result.
     */
    override fun sendKeyEvent(keyEvent: Int, sendKeyEventCallBack: DataTag) {
        (KeyboardDataLogicManager.getPinyinManager() as PinyinCandidatePresenter).deleteCandidate(keyEvent, sendKeyEventCallBack)
    }

    /**
     * The InputState callback is passed to fetchInputState. Observer removal is done by
     * removeListener, not here.
     */
    override fun removeObserver(commitCallBack: Callback<InputState>) {
        (KeyboardDataLogicManager.getPinyinManager() as PinyinCandidatePresenter).fetchInputState(commitCallBack)
    }
}
