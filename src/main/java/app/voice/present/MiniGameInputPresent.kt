/*
 * Provides the keyboard present for mini-game voice input as one lazily created shared instance.
 * onCreate needs an input method service: it builds a MiniGameKeyboardContainer and registers a
 * VoicePhoneStateMonitor. onStartInput then shows that container, starts its voice engine and
 * switches the keyboard setting to game or picture mode. onFinishInput releases the engine and
 * resets the view manager's game phrase flag and config type. onDestroy unregisters the monitor
 * and clears both references, and the size always comes from fixed mini-game dimensions with no
 * background.
 */
package app.voice.present

import android.inputmethodservice.InputMethodService
import app.ime.base.KeyboardApp
import app.ime.holder.InputPresent
import app.ime.holder.PresentType
import app.ime.layout.ImeConfigHelper
import app.ime.layout.ImeViewManagerLocator
import app.ime.setting.KeyboardSettingLocator
import app.ime.settings.KeyboardModeSettingImpl
import app.ime.state.ImeConfig
import app.util3.ClipboardHelper
import app.util3.SettingUtils
import com.vivo.ai.ime.voice.view.MiniGameKeyboardContainer
import ime.view.manager.ImeViewManager

class MiniGameInputPresent : InputPresent() {


    companion object {
        /**
         * lazy with the default synchronized mode means concurrent first calls to getInstance
         * still share one instance built by MiniGamePresentFactory.
         */
        private val instance: Lazy<MiniGameInputPresent> = lazy(MiniGamePresentFactory)
        fun getInstance(): MiniGameInputPresent {
            return instance.value
        }
    }

    /**
     * Null before onCreate succeeds and after onDestroy, which is why the lifecycle methods reach
     * it through safe calls.
     */
    private var keyboardContainer: MiniGameKeyboardContainer? = null
    private var miniGameHelper: VoicePhoneStateMonitor? = null
    override fun getPresentType(): Int {
        // the lookup's result is not used; the mini game present type is 28
        PresentType.getType28()
        return 28
    }


    override fun onCreate() {
        // With no service nothing is built, so a later onStartInput passes null to setContentView
        // and its safe call to initVoiceEngine does nothing.
        if (inputMethodService == null) {
            return
        }
        keyboardContainer = MiniGameKeyboardContainer(inputMethodService!!)
        ClipboardHelper.getInstance().init(context)
        miniGameHelper = VoicePhoneStateMonitor()
        miniGameHelper!!.register(context)
    }

    override fun onDestroy() {
        // The container is handed to the leak watcher before the field is cleared, while this
        // present still holds the reference.
        KeyboardApp.requireInstance().refWatcher.watch(keyboardContainer)
        miniGameHelper?.unregister(context)
        miniGameHelper = null
        keyboardContainer = null
    }

    override fun onFinishInput() {
        keyboardContainer?.releaseVoiceEngine()
        (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.imeShow.gamePhrase = false
        (ImeViewManagerLocator.getService() as ImeViewManager).configType = 2

    }

    override fun onStartInput() {
        setContentView(keyboardContainer)
        keyboardContainer?.initVoiceEngine()
        // Freeform games use the picture-mode setter and other games use the full game mode; both
        // receive present type 28 from getPresentType.
        if (SettingUtils.gameInFreeform) {
            (KeyboardSettingLocator.holder.get() as KeyboardModeSettingImpl).setGameInPictureMode(getPresentType())
        } else {
            (KeyboardSettingLocator.holder.get() as KeyboardModeSettingImpl).setGameMode(getPresentType())
        }

    }

    override fun updateHeight(config: ImeConfig): Int {
        return ImeConfigHelper.miniGameInputHeight
    }

    override fun updateWidth(config: ImeConfig): Int {
        return ImeConfigHelper.miniGameInputWidth
    }

    override fun needBackground(): Boolean {
        return false
    }

}
