/*
 * Makes the general keyboard data manager available as a GeneralManagerModule service. Each call
 * goes to the object returned by KeyboardDataLogicManager.getGeneralManager(). The manager is
 * looked up again on every call and nothing is cached here, so all state lives in that shared
 * manager. Observers added through addListener receive its updates. detachContext, attachContext
 * and closeCandidates also need the manager to be an HwDataManager at runtime.
 */
package ime.candidate.impl

import android.content.Context
import app.data.callback.Callback
import app.data.callback.WordListCallback
import app.data.source.Source
import app.exception.KeyboardDataLogicManager
import app.handwrite.engine.HwDataManager
import app.ime.service.GeneralManagerModule
import com.vivo.ai.ime.module.api.core.model.WordInfo
import com.xiaojinzi.component.anno.ServiceAnno

@ServiceAnno(
        singleTon = true,
        value = [GeneralManagerModule::class])
class CandidateServiceImpl : GeneralManagerModule {
    override fun initService() {
        KeyboardDataLogicManager.getGeneralManager().init()
    }

    override fun addListener(t: Source<*>?) {
        KeyboardDataLogicManager.getGeneralManager().addObserver(t)
    }

    override fun getCandidateList(): ArrayList<WordInfo?> {
        return KeyboardDataLogicManager.getGeneralManager().getCandidateList()
    }

    override fun prepareCandidates() {
        // prepareCandidates passes through to deleteBackward on the manager, and no other method
        // here calls it.
        KeyboardDataLogicManager.getGeneralManager().deleteBackward()
    }

    override fun resetCandidates() {
        KeyboardDataLogicManager.getGeneralManager().closeEngine()
    }

    override fun flushCandidates() {
        KeyboardDataLogicManager.getGeneralManager().setHwConfig()
    }

    /**
     * stopCandidates stops the general manager; the other calls go to the handwriting engine
     * methods of the same role (reset closes the engine, flush applies its config).
     */
    override fun stopCandidates() {
        KeyboardDataLogicManager.getGeneralManager().stop()
    }

    override fun removeListener(t: Source<*>?) {
        KeyboardDataLogicManager.getGeneralManager().removeObserver(t)
    }

    /**
     * The cast throws ClassCastException when the general manager is not an HwDataManager.
     * detachContext passes the context to initHwModel, while attachContext only ensures model
     * files, and neither calls the other.
     */
    override fun detachContext(context: Context?) {
        (KeyboardDataLogicManager.getGeneralManager() as HwDataManager).initHwModel(context)
    }

    override fun attachContext(context: Context?) {
        (KeyboardDataLogicManager.getGeneralManager() as HwDataManager).ensureModelFiles(context)
    }

    override fun closeCandidates() {
        (KeyboardDataLogicManager.getGeneralManager() as HwDataManager).clearCandidates()
    }

    override fun setCandidateIndex(wordIndex: Int) {
        // The index goes straight to initEngine, with no range check here.
        KeyboardDataLogicManager.getGeneralManager().initEngine(wordIndex)
    }

    override fun fetchWords(wordIndex: Int, callback: Callback<WordInfo?>?) {
        KeyboardDataLogicManager.getGeneralManager().commitCandidate(wordIndex, callback)
    }

    override fun requestCandidates(wordIndex: IntArray?, surface: String?, callback: WordListCallback) {
        // The point array and surface string are passed through unchanged. Results arrive through
        // the WordListCallback, never as a return value.
        KeyboardDataLogicManager.getGeneralManager().decodeHandwriting(wordIndex, surface, callback)
    }

    override fun setWordSelected(color: String?, layoutIndex: Boolean) {
        KeyboardDataLogicManager.getGeneralManager().selectCandidates(color, layoutIndex)
    }
}
