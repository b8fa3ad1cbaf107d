package app.ime.impl.engine

import app.data.callback.Callback2
import app.data.source.Source
import app.exception.AppContext
import app.ime.core.api.model.KeyInfo
import app.ime.holder.SurroundingTextSnapshot
import app.ime.service.EngineManagerModule
import com.xiaojinzi.component.anno.ServiceAnno
import engine.candidate.CandidateBarDataManager
import ime.pinyin.data.InputState

/**
 * Except init3, start and the callback methods, every call casts the engine manager to
 * CandidateBarDataManager and throws ClassCastException if it is another type.
 */
@ServiceAnno(value = [EngineManagerModule::class],singleTon = true)
class EngineManagerModuleImpl: EngineManagerModule {
    override fun init3() {
         AppContext.getEngineManager().init()
    }

    override fun addCallback(inputMonitor: Source<*>?) {
         AppContext.getEngineManager().addCallback(inputMonitor)
    }

    override fun isReady(): Boolean {
        // "Ready" here means the candidate list is empty.
        return (AppContext.getEngineManager() as CandidateBarDataManager).isCandidateEmpty
    }

    override fun start() {
        AppContext.getEngineManager().start()
    }

    override fun removeCallback(inputMonitor: Source<*>?) {
         AppContext.getEngineManager().removeCallback(inputMonitor)
    }

    /**
     * This commits the candidate text directly, while commit goes through candidate selection.
     */
    override fun commitText(index: Int, commitTextCallBack: Callback2<String?>) {
        (AppContext.getEngineManager() as CandidateBarDataManager).commitCandidate(
            index,
            commitTextCallBack
        )
    }

    override fun commit(index: Int, commitCallBack: Callback2<InputState?>) {
        (AppContext.getEngineManager() as CandidateBarDataManager).selectCandidate(
            index,
            commitCallBack
        )
    }

    /**
     * setEnabled drives visibility. setVisible below drives enablement.
     */
    override fun setEnabled(enable: Boolean) {
        (AppContext.getEngineManager() as CandidateBarDataManager).setCandidateVisible(enable)
    }

    override fun handle(result: Boolean, text: SurroundingTextSnapshot?) {
         (AppContext.getEngineManager() as CandidateBarDataManager).updateComposing(result,text)
     }

    /**
     * Finishing clears the current candidates.
     */
    override fun finish() {
         (AppContext.getEngineManager() as CandidateBarDataManager).resetCandidates()
     }

    override fun setVisible(visible: Boolean) {
            (AppContext.getEngineManager() as CandidateBarDataManager).setCandidateEnabled(visible)
    }

    override fun sendText(text: KeyInfo, callback: Callback2<String?>?) {
        (AppContext.getEngineManager() as CandidateBarDataManager).selectSymbol(text,callback)
    }

}
