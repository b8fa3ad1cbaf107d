package app.core.config

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedText
import app.ime.holder.ImeNavService
import app.ime.holder.InputPresent
import app.ime.holder.PresentType
import app.ime.holder.SurroundingTextSnapshot
import app.ime.setting.ImeSettingLocator
import app.ime.setting.KeyboardSettingLocator
import app.ime.settings.SettingsServiceImpl
import app.ime.settings.KeyboardModeSettingImpl
import app.present.launch.LaunchPresent
import app.util3.ImeLog
import app.util3.SettingUtils
import com.vivo.ai.ime.main.IMEService
import com.xiaojinzi.component.anno.ServiceAnno
import java.util.Stack

/**
 * The present stack (registered for ImeNavService). The bottom present is the base keyboard chosen
 * for the editor; presents shown over it (symbols, voice, settings...) are pushed on top. The
 * Present*Task runnables do the stack work; the post* forms run them on the main looper.
 */
@ServiceAnno(value = [ImeNavService::class], singleTon = true)
class InputPresentManager : ImeNavService {
    private val handler = Handler(Looper.getMainLooper())
    private val presentStack = Stack<InputPresent>()
    private var shownPresent: InputPresent? = null
    private var inputting = false

    /** Set when IMEService empties the stack; the next push clears it (release). */
    @JvmField
    var stackCleared = false

    /** The base keyboard the user chose; editor-specific presents (number, phone...) stand in for it. */
    @JvmField
    var defaultPresentType = PresentType.getType2()

    /** The top of the stack, or the launch present while the stack is empty. */
    @JvmField
    var currentPresent: InputPresent = defaultPresent

    /** The base type the last editor asked for, null before any editor started. */
    override var inputPresentType: Int? = null

    @JvmField
    var previousType = PresentType.getTypeNone()

    /** The present shown before the current one, null before the first switch. */
    var previousPresent: InputPresent? = null

    /** The face panel's type under present 9, and the value it last switched the present for. */
    var presentCounter = 0
    var savedValue = 0

    fun getPresentStack(): Stack<InputPresent> = presentStack

    fun getCurrentPresent(): InputPresent = currentPresent

    override val currentPresentType: Int
        get() = currentPresent.presentType

    @JvmName("currentPresentTypeOf")
    fun getCurrentPresentType(): Int = currentPresent.presentType

    val presentType: Int
        get() = currentPresent.presentType

    val previousPresentType: Int
        get() = previousType

    @JvmName("previousPresentTypeOf")
    fun getPreviousPresentType(): Int = previousType

    override val basePresent: InputPresent
        get() = if (presentStack.isEmpty()) defaultPresent else presentStack.firstElement()

    @JvmName("basePresentOf")
    fun getBasePresent(): InputPresent = basePresent

    val basePresentType: Int
        get() = basePresent.presentType

    override fun isCurrentShown(): Boolean = currentPresent.hasShown

    fun isInputting(): Boolean = inputting

    /** Re-reads whether the current present is mid-input (composing, candidates shown). */
    fun updateInputting() {
        inputting = currentPresent.isInputting()
    }

    fun release() {
        stackCleared = false
    }

    private fun refreshCurrent() {
        currentPresent = if (presentStack.isEmpty()) defaultPresent else presentStack.peek()
    }

    /**
     * Pauses the present shown before, starts input on [present] if it has not started, and shows
     * it with [bundle]. IMEService hears of the change.
     */
    fun showPresentState(present: InputPresent, bundle: Bundle?) {
        val old = shownPresent
        // The present paused reads the current type as the one coming (22 keeps the engine's input).
        refreshCurrent()
        if (old != null && old !== present) {
            previousType = old.presentType
            previousPresent = old
            old.callOnPause(present)
        }
        present.prepareShowState = bundle
        if (!present.hasStartInput) {
            present.callStartInput()
        }
        present.callShown()
        shownPresent = present
        updateInputting()
        IMEService.getInstance()?.onShowInputPresentChanged(old ?: present, present)
    }

    /** Pops the top present and destroys it; the new top is not shown here. */
    fun popPresent() {
        if (presentStack.isEmpty()) {
            return
        }
        val present = presentStack.pop()
        if (shownPresent === present) {
            shownPresent = null
        }
        present.callOnDestroy()
        refreshCurrent()
    }

    fun dispatchShowPresent(presentType: Int, bundle: Bundle?) {
        ImeLog.debug(TAG, "showPresent $presentType")
        PresentSwitchTask(this, presentType, bundle, MAX_STACK_SIZE).run()
    }

    override fun showPresent(presentType: Int) {
        dispatchShowPresent(presentType, null)
    }

    fun showPresent(present: InputPresent, bundle: Bundle?) {
        dispatchShowPresent(present.presentType, bundle)
    }

    override fun postShowState(presentType: Int, bundle: Bundle?) {
        handler.post(PresentLaunchTask(this, presentType, bundle))
    }

    /** Replaces the top present with [presentType] (or returns to it when it is stacked). */
    override fun postShowPresent(presentType: Int) {
        handler.post(PresentReplaceTask(this, presentType))
    }

    /** The toolbar switches presents through the main looper. */
    fun notifyPresentType(presentType: Int) {
        postShowState(presentType, null)
    }

    /** Back to the base present alone. */
    fun postDefaultState() {
        handler.post(PresentTopTask(this, null))
    }

    /**
     * The 英/中 switch: English over a Chinese keyboard, and from English back to the keyboard the
     * user chose; a number keyboard applied from the keyboard list is shown as it is.
     */
    override fun showExtraPresent() {
        val english = PresentType.getType11()
        val type = if (currentPresentType == english || isNumberPresent(defaultPresentType)) defaultPresentType else english
        postShowState(type, null)
    }

    /**
     * 中 on the English and e-mail keyboards: back to the keyboard under the shown one, else to the user's,
     * and when that is the shown one too, to the 9-key (the input mode's own default).
     */
    override fun showPreviousPresent() {
        val types = listOfNotNull(presentStack.getOrNull(presentStack.size - 2)?.presentType, defaultPresentType)
        postShowState(types.firstOrNull { it != currentPresentType } ?: PresentType.getType2(), null)
    }

    /**
     * Makes [presentType] the base keyboard the user chose, and keeps it as the input mode. The
     * presents under the top go, so the keyboard the caller shows in place of the top is the base.
     */
    override fun applyPresentType(presentType: Int) {
        defaultPresentType = presentType
        (KeyboardSettingLocator.getService() as KeyboardModeSettingImpl).setInputMode(presentType)
        while (presentStack.size > 1) {
            presentStack.removeAt(0).callOnDestroy()
        }
    }

    /** Pops the top present and shows the one under it; false when only the base is left. */
    override fun handleBack(): Boolean {
        if (presentStack.size > 1) {
            popPresent()
            showPresentState(presentStack.peek(), Bundle())
            return true
        }
        return false
    }

    /** Leaves [presentType] when it is the current present. */
    fun exitPresent(presentType: Int) {
        if (currentPresentType == presentType) {
            handleBack()
        }
    }

    /** An external keyboard is typing into the external present (IMEService sets the status). */
    fun isExternalKeyboardMode(): Boolean {
        return (ImeSettingLocator.getService() as SettingsServiceImpl).getIntSetting("external_keyboard_status") == 1
    }

    override fun isNumberPresent(presentType: Int): Boolean {
        return presentType == PresentType.getNumberType() || presentType == PresentType.getPhoneType() ||
                presentType == PresentType.TYPE_18
    }

    /** The presents an editor's own text type picks, which are never kept as the input mode. */
    fun isTextPresent(presentType: Int): Boolean {
        return isNumberPresent(presentType) || presentType == PresentType.getPasswordType() ||
                presentType == PresentType.TYPE_14
    }

    fun isHandwritingKeyboard(): Boolean {
        val type = basePresentType
        return type == PresentType.getType5() || type == PresentType.getType6() ||
                type == PresentType.getType1000002()
    }

    fun isInPresentList(presentType: Int): Boolean {
        return presentStack.any { it.presentType == presentType }
    }

    /**
     * A new editor picks its base present from its input type: numbers, phone numbers, passwords
     * and e-mail addresses get their own keyboards, everything else the user's input mode. The
     * stack is rebuilt from that base.
     */
    fun onEditorInfoChanged(info: EditorInfo?) {
        defaultPresentType = (KeyboardSettingLocator.getService() as KeyboardModeSettingImpl).getInputMode()
        val inputType = info?.inputType ?: 0
        val variation = inputType and InputType.TYPE_MASK_VARIATION
        val type = when (inputType and InputType.TYPE_MASK_CLASS) {
            InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_DATETIME -> PresentType.getNumberType()
            InputType.TYPE_CLASS_PHONE -> PresentType.getPhoneType()
            InputType.TYPE_CLASS_TEXT -> when (variation) {
                InputType.TYPE_TEXT_VARIATION_PASSWORD, InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD -> PresentType.getPasswordType()
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS -> PresentType.TYPE_14
                else -> defaultPresentType
            }
            else -> defaultPresentType
        }
        inputPresentType = type
        while (!presentStack.isEmpty()) {
            popPresent()
        }
        dispatchShowPresent(type, Bundle())
        // In a game app a text field opens the present its game mode keeps over the keyboard: the
        // mini-game voice panel (28) until its game button goes back to the keyboard.
        if (SettingUtils.gameKeyboard && type == defaultPresentType) {
            val setting = KeyboardSettingLocator.getService() as KeyboardModeSettingImpl
            val gameType = if (SettingUtils.gameInFreeform) setting.getGameInPictureMode() else setting.getGameMode()
            if (gameType != type) {
                dispatchShowPresent(gameType, Bundle())
            }
        }
    }

    fun onUpdateSelection(
        oldSelStart: Int, oldSelEnd: Int, newSelStart: Int, newSelEnd: Int,
        text: ExtractedText?, isComposing: Boolean, snapshot: SurroundingTextSnapshot
    ): Boolean {
        if (!currentPresent.hasStartInput) {
            return false
        }
        return currentPresent.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, text, isComposing, snapshot)
    }

    companion object {
        private const val TAG = "InputPresentManager"
        private const val MAX_STACK_SIZE = 4

        /** Shown while no present is stacked; IMEService registers it (type 1000001). */
        @JvmStatic
        val defaultPresent: InputPresent by lazy { LaunchPresent() }

        @JvmStatic
        fun getInstance(): InputPresentManager = ImeNavService.imeNav as InputPresentManager
    }
}
