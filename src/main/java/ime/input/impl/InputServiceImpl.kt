/*
 * Makes the extension data manager available as an ExtensionManagerModule service for the
 * composing bar. initService, reset and the listener methods use the base manager from
 * KeyboardDataLogicManager.getExtensionManager(). The others cast it to ComposingBarDataManager,
 * which must be its runtime type or they throw ClassCastException. Nothing is cached, so all
 * composing state lives in that shared manager.
 */
package ime.input.impl

import app.data.callback.Callback
import app.data.source.Source
import app.exception.KeyboardDataLogicManager
import app.ime.core.api.model.KeyInfo
import app.ime.service.ExtensionManagerModule
import com.xiaojinzi.component.anno.ServiceAnno
import engine.composing.ComposingBarDataManager
import ime.pinyin.data.InputState

@ServiceAnno(
        singleTon = true,
        value = [ExtensionManagerModule::class])
class InputServiceImpl : ExtensionManagerModule {
    override fun initService() {
        KeyboardDataLogicManager.getExtensionManager().init()
    }

    override fun addListener(t: Source<*>?) {
        KeyboardDataLogicManager.getExtensionManager().addObserver(t)
    }

    /**
     * reset stops the manager, and only initService calls init on it.
     */
    override fun reset() {
        KeyboardDataLogicManager.getExtensionManager().stop()
    }

    override fun removeListener(t: Source<*>?) {
        KeyboardDataLogicManager.getExtensionManager().removeObserver(t)
    }

    override fun setCommitEnabled(enabled: Boolean) {
        (KeyboardDataLogicManager.getExtensionManager() as ComposingBarDataManager).setComposingVisible(enabled)
    }

    override fun commitWithCallback(wordIndex: Int, commitCallBack: Callback<InputState>) {
        (KeyboardDataLogicManager.getExtensionManager() as ComposingBarDataManager).selectCandidate(wordIndex, commitCallBack)
    }

    override fun finishComposing() {
        (KeyboardDataLogicManager.getExtensionManager() as ComposingBarDataManager).resetComposing()
    }

    /**
     * No string is committed directly here; the KeyInfo and key code go to applySymbol.
     */
    override fun commitText(text: KeyInfo, keyEvent: Int) {
        (KeyboardDataLogicManager.getExtensionManager() as ComposingBarDataManager).applySymbol(text, keyEvent)
    }

    override fun setActive(mode: Boolean) {
        (KeyboardDataLogicManager.getExtensionManager() as ComposingBarDataManager).setComposingEnabled(mode)
    }

    /**
     * This hands the String callback to commitComposing. Observers are removed through
     * removeListener instead.
     */
    override fun removeObserver(commitCallBack: Callback<String>) {
        (KeyboardDataLogicManager.getExtensionManager() as ComposingBarDataManager).commitComposing(commitCallBack)
    }
}
