/*
 * Declares the input panel's operations: committing and composing text, sending keys and emoji,
 * querying touch, input, service and keyboard state, restarting or dismissing, and registering
 * presents that getPresent later looks up by integer type. Callers reach the implementation
 * through imePanel, whose nested holder object performs the ServiceManager lookup once, when first
 * touched, and hands the same instance to every later caller.
 */
package app.ime.holder

import android.inputmethodservice.InputMethodService
import android.view.inputmethod.ExtractedText
import android.view.inputmethod.InputConnection
import com.xiaojinzi.component.impl.service.ServiceManager

interface ImePanelService {
    fun finishComposing()
    fun commitText(text: CharSequence)
    fun commitWithParams(composingStateParam: CompositionState)
    fun commitSymbolOrText(text: CharSequence)
    fun setComposingText(text: CharSequence)
    fun setComposingTextWithType(text: CharSequence, type: Int)
    fun sendKeyChar(keyCode: Char)
    fun sendKeyEvent(keycode: Int, isShift: Boolean)
    fun pasteEmoji(emoji: String, inputConnection: InputConnection)
    fun setInputAction(action: Int)
    fun setInputMode(mode: Int)
    fun isTouchInPanel(touchX: Int, touchY: Int): Boolean
    fun isInputActive(): Boolean
    fun isServiceRunning(): Boolean
    fun isKeyboardShown(): Boolean
    fun restartInput()
    fun restartIme()
    fun dismissPanel()
    fun refreshCandidates()
    fun getKeyboardTheme(): Int
    fun getPanelView(): TopBar?
    fun getCandidateView(): ImeWrapperService?
    fun getExtractedText(): ExtractedText?
    fun getInputMethodService(): InputMethodService?
    fun registerPresent(present: InputPresent)
    fun getPresent(type: Int): InputPresent?

    companion object ImePanelHolder {
        // Mutable name string kept on the companion.
        var panelName = "inputPanel"

        val imePanel: ImePanelService
        get() {
            return ImePanelServiceHolder.service
        }

        private object ImePanelServiceHolder {
            /**
             * Because of !!, a missing registration throws NullPointerException on the first
             * imePanel read.
             */
            val service: ImePanelService = ServiceManager.get(ImePanelService::class.java)!!
        }
    }
}
