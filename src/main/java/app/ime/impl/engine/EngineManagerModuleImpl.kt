/*
 * Adapts the engine module calls to the keyboard's engine manager, which is looked up from
 * KeyboardDataLogicManager on every call rather than kept in a field. Lifecycle and observer calls
 * go to the manager directly. Candidate commits, symbol input, composing updates and visibility go
 * to CandidateBarDataManager methods, and most of those methods have different names from the
 * module calls.
 */
package app.ime.impl.engine

import app.data.callback.Callback
import app.data.source.Source
import app.exception.KeyboardDataLogicManager
import app.ime.core.api.model.KeyInfo
import app.ime.holder.SurroundingTextSnapshot
import app.ime.service.EngineManagerModule
import com.xiaojinzi.component.anno.ServiceAnno
import engine.candidate.CandidateBarDataManager
import ime.pinyin.data.InputState

/**
 * Except init, start and the callback methods, every call casts the engine manager to
 * CandidateBarDataManager and throws ClassCastException if it is another type.
 */
@ServiceAnno(value = [EngineManagerModule::class],singleTon = true)
class EngineManagerModuleImpl: EngineManagerModule {
    override fun init() {
         KeyboardDataLogicManager.getEngineManager().init()
    }

    override fun addCallback(inputMonitor: Source<*>?) {
         KeyboardDataLogicManager.getEngineManager().addObserver(inputMonitor)
    }

    override fun isReady(): Boolean {
        // Returns the manager's isCandidateEmpty value unchanged.
        return (KeyboardDataLogicManager.getEngineManager() as CandidateBarDataManager).isCandidateEmpty
    }

    override fun start() {
        // start only refreshes the candidate bar; it does not call init.
        KeyboardDataLogicManager.getEngineManager().updateCandidateBar()
    }

    override fun removeCallback(inputMonitor: Source<*>?) {
         KeyboardDataLogicManager.getEngineManager().removeObserver(inputMonitor)
    }

    override fun commitText(index: Int, commitTextCallBack: Callback<String?>) {
        (KeyboardDataLogicManager.getEngineManager() as CandidateBarDataManager).commitCandidate(
            index,
            commitTextCallBack
        )
    }

    /**
     * commit selects the candidate at index and reports through an InputState callback, whereas
     * commitText commits it and reports a String.
     */
    override fun commit(index: Int, commitCallBack: Callback<InputState?>) {
        (KeyboardDataLogicManager.getEngineManager() as CandidateBarDataManager).selectCandidate(
            index,
            commitCallBack
        )
    }

    /**
     * The pairing is crossed: setEnabled sets candidate visibility, while setVisible sets
     * candidate enablement.
     */
    override fun setEnabled(enable: Boolean) {
        (KeyboardDataLogicManager.getEngineManager() as CandidateBarDataManager).setCandidateVisible(enable)
    }

    override fun handle(result: Boolean, text: SurroundingTextSnapshot?) {
         (KeyboardDataLogicManager.getEngineManager() as CandidateBarDataManager).updateComposing(result,text)
     }

    override fun finish() {
         (KeyboardDataLogicManager.getEngineManager() as CandidateBarDataManager).resetCandidates()
     }

    override fun setVisible(visible: Boolean) {
            (KeyboardDataLogicManager.getEngineManager() as CandidateBarDataManager).setCandidateEnabled(visible)
    }

    /**
     * The callback may be null and is passed through as it is.
     */
    override fun sendText(text: KeyInfo, callback: Callback<String?>?) {
        (KeyboardDataLogicManager.getEngineManager() as CandidateBarDataManager).selectSymbol(text,callback)
    }

}
