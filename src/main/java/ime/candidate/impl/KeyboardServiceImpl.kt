/*
 * Makes the keyboard data manager available as a KeyboardManagerModule service. Each call goes to
 * KeyboardDataLogicManager.getKeyboardManager(), which is fetched again on every call. Observer
 * registration, engine set-up by index, handwriting decoding and candidate commits all reach that
 * one manager, so its state and observers are shared with any other caller of getKeyboardManager.
 * No method in this class calls init on it.
 */
package ime.candidate.impl

import android.content.Context
import app.data.callback.Callback
import app.data.callback.WordListCallback
import app.data.source.Source
import app.exception.KeyboardDataLogicManager
import app.handwrite.engine.HwDataManager
import app.ime.service.KeyboardManagerModule
import com.vivo.ai.ime.module.api.core.model.WordInfo
import com.xiaojinzi.component.anno.ServiceAnno

@ServiceAnno(
        singleTon = true,
        value = [KeyboardManagerModule::class])
class KeyboardServiceImpl : KeyboardManagerModule {
    override fun removeListener(t: Source<*>?) {
        KeyboardDataLogicManager.getKeyboardManager().removeObserver(t)
    }

    override fun addListener(t: Source<*>?) {
        KeyboardDataLogicManager.getKeyboardManager().addObserver(t)
    }

    /**
     * This throws ClassCastException if the keyboard manager is not an HwDataManager. Every other
     * method here needs only the base manager type.
     */
    override fun attachContext(context: Context?) {
        (KeyboardDataLogicManager.getKeyboardManager() as HwDataManager).ensureModelFiles(context)
    }

    /**
     * clearWords applies the engine config and stopCandidates closes the engine; this class never
     * stops the manager.
     */
    override fun clearWords() {
        KeyboardDataLogicManager.getKeyboardManager().setHwConfig()
    }

    override fun setCandidateIndex(wordIndex: Int) {
        KeyboardDataLogicManager.getKeyboardManager().initEngine(wordIndex)
    }

    override fun requestCandidates(wordIndex: IntArray?, surface: String?, callback: WordListCallback?) {
        // The callback is nullable in this signature and is handed to decodeHandwriting as is.
        // Decode results come back only through it.
        KeyboardDataLogicManager.getKeyboardManager().decodeHandwriting(wordIndex, surface, callback)
    }

    override fun fetchWords(wordIndex: Int, callback: Callback<WordInfo?>?) {
        KeyboardDataLogicManager.getKeyboardManager().commitCandidate(wordIndex, callback)
    }

    override fun setWordSelected(color: String?, layoutIndex: Boolean) {
        KeyboardDataLogicManager.getKeyboardManager().selectCandidates(color, layoutIndex)
    }

    override fun stopCandidates() {
        KeyboardDataLogicManager.getKeyboardManager().closeEngine()
    }
}
