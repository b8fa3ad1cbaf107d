/*
 * Routes the keyboard's text output to the editor of the running IMEService: commits, composing
 * text, single characters and key events reach its current InputConnection, and each path returns
 * quietly when no service or connection exists. When both fastTranslateSwitch and translateModeOn
 * are set, most of these paths hand the text to the TranslatePresenter instead of the editor. The
 * last composing text is kept so finishComposing can commit it in some modes. Presents register
 * here by presentType, and touches are hit-tested against the candidate view and the composing
 * view on the main thread.
 */
package app.core.config

import app.core.loader.VivoCoreEngine
import android.content.ClipData
import android.inputmethodservice.InputMethodService
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedText
import android.view.inputmethod.InputConnection
import app.composing.ComposingController
import ime.view.manager.ImeViewManager
import app.core.loader.CursorWordRecorder
import app.devicestate.DeviceStateManager
import app.handwriting.CandidatePresenter
import app.ime.core.api.PinyinController
import app.ime.holder.CompositionState
import app.ime.holder.ImeNavService
import app.ime.holder.ImePanelService
import app.ime.holder.ImeWrapperService
import app.ime.holder.InputPresent
import app.ime.holder.PresentType
import app.ime.holder.TopBar
import app.ime.layout.ImeViewManagerLocator
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl
import app.input.mapping.CommonUtils
import module.api.TranslateModel
import app.thread.LoaderHandler
import app.cloud.service.EventService
import ui.translate.presenter.TranslatePresenter
import app.util3.ClipboardHelper
import app.util3.ImeKeyUtils
import app.util3.ImeLog
import app.util3.SettingUtils
import app.util3.TraceUtil
import com.vivo.ai.ime.main.IMEModule
import com.vivo.ai.ime.main.IMEService
import com.vivo.ai.ime.main.R
import com.vivo.ai.ime.ui.panel.common.PreviewPlacerView
import com.vivo.ai.ime.vcodeless.PluginAgent
import com.xiaojinzi.component.anno.ServiceAnno

@ServiceAnno(value = [ImePanelService::class], singleTon = true)
class InputPanelImpl : ImePanelService {
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Added in restartIme and removed in unregisterStateListener; the same instance is used for
     * both, so the removal matches.
     */
    private val deviceStateListener: ImeVisibilityListener = ImeVisibilityListener(this)
    /**
     * Keyed by presentType: a second present of the same type replaces the first, and
     * LinkedHashMap keeps insertion order.
     */
    val presents: MutableMap<Int, InputPresent> = LinkedHashMap()
    /**
     * Scratch array for getLocationOnScreen in isPointInView, reused on each call; isTouchInPanel
     * only calls it on the main thread.
     */
    private val locationBuffer: IntArray = IntArray(2)
    /**
     * Last text given to setComposingText or setComposingTextWithType, stored even when translate
     * mode keeps it out of the editor; only finishComposing clears it.
     */
    private var composingText: CharSequence = ""

    /**
     * Example: with gameKeyboard on and gameInFreeform off, a pending "ni" goes through
     * commitText, which in translate mode reaches the presenter instead of the editor; otherwise
     * the editor just finishes its composing span.
     */
    override fun finishComposing() {
        // In these modes the pending composing text is committed instead of only being finished
        if ((SettingUtils.gameKeyboard && !SettingUtils.gameInFreeform || SettingUtils.isAlipayWithoutHint) && !TextUtils.isEmpty(
                this.composingText
            )
        ) {
            this.commitText(this.composingText)
        } else {
            val service = IMEService.getInstance()
            if (service == null) {
                ImeLog.debug("IMEService-InputPresent", "cant' finishComposingText,reason : ime is not running")
            } else {
                val currentInputConnection = service.currentInputConnection
                if (currentInputConnection != null) {
                    ImeLog.debug("IMEService-InputPresent", "finishComposingText")
                    currentInputConnection.finishComposingText()
                }
            }
        }
        // Reset on every path, even when no service or connection was found.
        this.composingText = ""
    }

    /**
     * Commits straight to the editor without the translate-mode check that commitText and
     * commitWithParams make first.
     */
    fun commitTextInternal(text: CharSequence) {
        PluginAgent.aop("InputPanelImpl", "commitText", null, this, arrayOf<Any?>(text))
        val service = IMEService.getInstance()
        if (service != null) {
            try {
                TraceUtil.begin("commitText")
                val currentInputConnection = service.currentInputConnection
                if (currentInputConnection != null) {
                    // Restarts the service timer before the commit; a failed commit below removes
                    // that message again.
                    this.resetMessageTimer()
                    val events = PinyinController.getInstance().events
                    if (events != null) {
                        (events as CursorWordRecorder).useWordLength = true
                    }
                    // InputConnection.commitText returns false when the connection is no longer
                    // valid; newCursorPosition 1 leaves the cursor after the text.
                    if (!currentInputConnection.commitText(text, 1)) {
                        service.getMessageHandler().removeMessages(service.getTimerMessage())
                        ImeLog.debug("IMEService-InputPresent", "cant' commit $text ,reasion : inputConnection is invalid")
                    }
                } else {
                    ImeLog.debug("IMEService-InputPresent", "cant' commit $text ,reasion : inputConnection = null")
                }
            } finally {
                // Runs even if the commit throws, so each begin is matched.
                TraceUtil.end("commitText", 80L, null)
            }
            (ImeNavService.imeNav as InputPresentManager).updateInputting()
            // These updates run after every attempt, even when the connection was null or the
            // commit failed; the top bar must be a CandidatePresenter for the cast to hold.
            val panelView = this.getPanelView()
            if (panelView != null) {
                (panelView as CandidatePresenter).resetCommitState()
            }
        }
    }

    /**
     * In translate mode the text goes only to TranslatePresenter.showTranslateText(text, 0, 0) and
     * never to the editor.
     */
    override fun commitText(text: CharSequence) {
        if (SettingUtils.fastTranslateSwitch && SettingUtils.translateModeOn) {
            ((TranslateModel.provider as EventService).createModule() as TranslatePresenter).showTranslateText(text, 0, 0)
            return
        }
        this.commitTextInternal(text)
    }

    /**
     * Does nothing when the service is not running; the same holds for setInputMode and
     * dismissPanel.
     */
    override fun setInputAction(action: Int) {
        val service = IMEService.getInstance()
        service?.setInputAction(action)
    }

    fun onStartInputView(editorInfo: EditorInfo?, isRestarting: Boolean) {}

    /**
     * Throws unless called on the main thread. It checks each direct child of the candidate view's
     * mainLayout, then any composing_view_parent inside a PreviewPlacerView in the window's
     * content view; only those levels are searched, and it returns false when the service,
     * candidate view or layout is missing.
     */
    override fun isTouchInPanel(touchX: Int, touchY: Int): Boolean {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw RuntimeException("must run in ui thread!!")
        }
        val service = IMEService.getInstance()
        if (service != null) {
            val candidateView = service.getCandidateView()
            if (candidateView != null) {
                val cv = candidateView.mainLayout
                if (cv != null) {
                    val count = cv.childCount
                    var i = 0
                    while (i < count) {
                        if (isPointInView(cv.getChildAt(i), touchX, touchY)) {
                            return true
                        }
                        i++
                    }
                    // Also check the composing view hosted in the preview layer of the window content
                    val contentView = cv.rootView.findViewById<View>(android.R.id.content) as ViewGroup
                    val contentCount = contentView.childCount
                    var i2 = 0
                    while (i2 < contentCount) {
                        val childAt = contentView.getChildAt(i2)
                        if (childAt is PreviewPlacerView) {
                            val childCount2 = childAt.childCount
                            var i3 = 0
                            while (i3 < childCount2) {
                                val childAt3 = childAt.getChildAt(i3)
                                // Only the child with id composing_view_parent counts; other
                                // children of the preview layer are ignored.
                                if (childAt3.id == R.id.composing_view_parent && this.isPointInView(childAt3, touchX, touchY)) {
                                    return true
                                }
                                i3++
                            }
                        }
                        i2++
                    }
                }
            }
        }
        return false
    }

    /**
     * composingStart values 2006 and 2007 go to commitTextInternal even in translate mode; any
     * other value is passed to showTranslateText as its second argument.
     */
    override fun commitWithParams(composingStateParam: CompositionState) {
        if (SettingUtils.fastTranslateSwitch && composingStateParam.composingStart != 2006 && composingStateParam.composingStart != 2007 && SettingUtils.translateModeOn) {
            ((TranslateModel.provider as EventService).createModule() as TranslatePresenter).showTranslateText(composingStateParam.composingText, composingStateParam.composingStart, 0)
        } else {
            this.commitTextInternal(composingStateParam.composingText)
        }
    }

    /**
     * Bounds are inclusive on every edge and in screen coordinates, so touchX and touchY must be
     * screen coordinates too; viewWidth and viewHeight hold the right and bottom edges. Example: a
     * view at (100, 200) sized 50 by 30 accepts x from 100 to 150 and y from 200 to 230, so (150,
     * 230) is inside. A null view, or one that is not VISIBLE, is never hit.
     */
    fun isPointInView(view: View?, touchX: Int, touchY: Int): Boolean {
        var inView = false
        if (view != null && view.visibility == View.VISIBLE) {
            view.getLocationOnScreen(this.locationBuffer)
            val left = this.locationBuffer[0]
            val top = this.locationBuffer[1]
            val viewWidth = view.width + left
            val viewHeight = view.height + top
            if (top <= touchY && viewHeight >= touchY && left <= touchX && viewWidth >= touchX) {
                inView = true
            }
        }
        return inView
    }

    /**
     * False when no service is running, as for isKeyboardShown.
     */
    override fun isInputActive(): Boolean {
        val service = IMEService.getInstance()
        return service?.isInputActive() ?: false
    }

    /**
     * Restarts the countdown: any queued timer message is removed and a fresh one is sent after
     * getTimerDelay.
     */
    fun resetMessageTimer() {
        val service = IMEService.getInstance()
        if (service != null) {
            if (service.getMessageHandler().hasMessages(service.getTimerMessage())) {
                service.getMessageHandler().removeMessages(service.getTimerMessage())
            }
            service.getMessageHandler().sendEmptyMessageDelayed(service.getTimerMessage(), service.getTimerDelay())
        }
    }

    override fun isServiceRunning(): Boolean {
        return IMEService.getInstance() != null
    }

    /**
     * Only while the keyboard is shown. setRestarting(true) comes first, so the finish and start
     * calls that follow run with the flag set; the current EditorInfo is handed back to
     * onStartInputView.
     */
    override fun restartInput() {
        val service = IMEService.getInstance()
        if (service != null && service.isKeyboardShown()) {
            service.setRestarting(true)
            service.onFinishInputView(false)
            service.onStartInputView(service.currentInputEditorInfo, false)
        }
    }

    /**
     * Each call adds the visibility listener again before setting input action 0 through the
     * registered panel service; unregisterStateListener removes it.
     */
    override fun restartIme() {
        ImeLog.info("InputPanelImpl", "restartIme hideIME")
        DeviceStateManager.getInstance().addListener(this.deviceStateListener)
        (ImePanelService.imePanel as InputPanelImpl).setInputAction(0)
    }

    override fun setInputMode(mode: Int) {
        val service = IMEService.getInstance()
        service?.setInputMode(mode)
    }

    fun unregisterStateListener() {
        DeviceStateManager.getInstance().removeListener(this.deviceStateListener)
    }

    override fun dismissPanel() {
        val service = IMEService.getInstance()
        service?.dismissPanel()
    }

    /**
     * Reads the theme from the view manager's current ImeConfig, not from the service.
     */
    override fun getKeyboardTheme(): Int {
        return (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.keyboardTheme
    }

    /**
     * Null when no service runs; commitTextInternal treats the result as a CandidatePresenter.
     */
    override fun getPanelView(): TopBar? {
        val service = IMEService.getInstance()
        return service?.getTopBar()
    }

    /**
     * ViewPresenter's LoadingChecker polls this until it turns true.
     */
    fun isFeatureReady(): Boolean {
        return LoaderHandler.getInstance().isAllLoaded
    }

    override fun registerPresent(present: InputPresent) {
        this.presents[present.presentType] = present
    }

    override fun isKeyboardShown(): Boolean {
        val service = IMEService.getInstance()
        return service?.isKeyboardShown() ?: false
    }

    /**
     * Null for a type that no present has registered.
     */
    override fun getPresent(type: Int): InputPresent? {
        return this.presents[type]
    }

    /**
     * Does nothing, not even the commit, when no clipboard manager is available. The primary clip
     * is replaced first; the commit and the paste action then run inside one batch edit, so the
     * editor sees them together.
     */
    override fun pasteEmoji(emoji: String, inputConnection: InputConnection) {
        this.resetMessageTimer()
        val clipboardManager = ClipboardHelper.getInstance().clipboardManager
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("emoji", ""))
            inputConnection.beginBatchEdit()
            inputConnection.commitText(emoji, 1)
            inputConnection.performContextMenuAction(android.R.id.paste)
            inputConnection.endBatchEdit()
        }
    }

    /**
     * symmetricLeftArray and symmetricArray must line up by index: a left symbol at index 3
     * commits symmetricArray[3]. The pair bypasses commitText, so translate mode and the timer
     * reset do not apply; key code 21 then goes through sendKeyEvent. Other text falls through to
     * commitText.
     */
    override fun commitSymbolOrText(text: CharSequence) {
        // A left symbol of a symmetric pair commits the whole pair and moves the cursor between them
        val symmetricPosition: Int = if (CommonUtils.contains(symmetricLeftArray, text)) CommonUtils.indexOf(symmetricLeftArray, text) else -1
        if (symmetricPosition >= 0) {
            val commit = symmetricArray[symmetricPosition]
            val service = IMEService.getInstance()
            if (service != null) {
                service.currentInputConnection?.commitText(commit, 1)
            }
            this.sendKeyEvent(21, false)
            return
        }
        this.commitText(text)
    }

    /**
     * Stores the text before the connection check and the translate branch, so finishComposing may
     * later commit text the editor never showed. Type 2006 is exempt from translate mode.
     */
    override fun setComposingTextWithType(text: CharSequence, type: Int) {
        val service = IMEService.getInstance()
        if (service != null) {
            this.composingText = text
            val currentInputConnection = service.currentInputConnection
            if (currentInputConnection != null) {
                ImeLog.debug("IMEService-InputPresent", "setComposingText = $text")
                if (SettingUtils.fastTranslateSwitch && type != 2006 && SettingUtils.translateModeOn) {
                    ((TranslateModel.provider as EventService).createModule() as TranslatePresenter).showTranslateText(text, 0, 0)
                } else {
                    currentInputConnection.setComposingText(text, 1)
                }
            }
        }
    }

    /**
     * Returns without tracing or updating when the service is not running; otherwise
     * updateInputting runs after the character is sent or shown.
     */
    override fun sendKeyChar(keyCode: Char) {
        PluginAgent.aop("InputPanelImpl", "sendKeyChar", null, this, arrayOf<Any?>(keyCode))
        if (!isServiceRunning()) {
            ImeLog.debug("IMEService-InputPresent", "cant' sendKeyChar $keyCode ,reason : ime is not running")
            return
        }
        TraceUtil.begin("sendKeyChar")
        if (SettingUtils.fastTranslateSwitch && SettingUtils.translateModeOn) {
            ((TranslateModel.provider as EventService).createModule() as TranslatePresenter).showTranslateText(keyCode.toString(), 0, 0)
        } else {
            val inputMethodService = getInputMethodService()
            inputMethodService?.sendKeyChar(keyCode)
        }
        TraceUtil.end("sendKeyChar", 80L, null)
        (ImeNavService.imeNav as InputPresentManager).updateInputting()
    }

    override fun getExtractedText(): ExtractedText? {
        val service = IMEService.getInstance()
        return service?.getExtractedText()
    }

    override fun getInputMethodService(): InputMethodService? {
        val service = IMEService.getInstance()
        return service?.getInputMethodService()
    }

    /**
     * Clears the engine state first, then redraws the top bar, then calls
     * ComposingController.commitWord(null); the engine step runs only when an action exists, and
     * the top-bar step only when the service runs.
     */
    override fun refreshCandidates() {
        val action = PinyinController.getInstance().action
        if (action != null) {
            (action as VivoCoreEngine).clearAll(true)
        }
        val service = IMEService.getInstance()
        if (service != null) {
            val topBar = service.getTopBar()
            topBar?.refreshTopBar()
        }
        ComposingController.commitWord(null)
    }

    override fun getCandidateView(): ImeWrapperService? {
        val service = IMEService.getInstance()
        return service?.getCandidateView()
    }

    /**
     * -11 goes to handleBack, and 66 goes to sendKeyChar, which calls updateInputting itself, so
     * for 66 that update runs twice. Mapped text goes through commitText, so translate mode
     * applies. A stopped service returns before tracing and updateInputting.
     */
    override fun sendKeyEvent(keycode: Int, isShift: Boolean) {
        PluginAgent.aop("InputPanelImpl", "sendKeyEvent", null, this, arrayOf<Any?>(keycode, isShift))
        if (!isServiceRunning()) {
            return
        }
        try {
            TraceUtil.begin("sendKeyEvent")
            // TextUtils.isEmpty treats null as empty, so a null result takes the key-event branch.
            val string = ImeKeyUtils.keyCodeToChar(keycode, isShift)
            if (keycode == -11) {
                (ImeNavService.imeNav as InputPresentManager).handleBack()
            } else if (keycode == 66) {
                // Enter is sent as a newline character
                this.sendKeyChar('\n')
            } else if (TextUtils.isEmpty(string)) {
                // Keys without text are sent as raw key events
                val inputMethodService = getInputMethodService()
                if (inputMethodService != null) {
                    inputMethodService.sendDownUpKeyEvents(keycode)
                }
            } else if (string != null) {
                this.commitText(string)
            } else {
                throw NullPointerException()
            }
        } finally {
            TraceUtil.end("sendKeyEvent", 80L, null)
        }
        (ImeNavService.imeNav as InputPresentManager).updateInputting()
    }

    /**
     * Translate mode has two routes. If the current present type is neither 6 nor 5 and the
     * handwritingKeyboardSwitch setting is off, the text goes to showTranslateText(text, 0, 0);
     * otherwise the presenter first gets setHwModeLastCommit(false) and then
     * showTranslateText(text, 2, 0). Example: present type 5 takes the second route. Either way,
     * the editor's composing text is left unchanged.
     */
    override fun setComposingText(text: CharSequence) {
        val service = IMEService.getInstance()
        if (service != null) {
            this.composingText = text
            val currentInputConnection = service.currentInputConnection
            if (currentInputConnection != null) {
                ImeLog.debug("IMEService-InputPresent", "setComposingText = $text")
                if (SettingUtils.fastTranslateSwitch && SettingUtils.translateModeOn) {
                    val presentType = (ImeNavService.imeNav as InputPresentManager).getCurrentPresentType()
                    PresentType.getType6()
                    if (presentType != 6) {
                        val presentType2 = (ImeNavService.imeNav as InputPresentManager).getCurrentPresentType()
                        PresentType.getType5()
                        if (presentType2 != 5 && !((ImeSettingLocator.holder.get() as SettingsServiceImpl).getBooleanSetting("handwritingKeyboardSwitch"))) {
                            ((TranslateModel.provider as EventService).createModule() as TranslatePresenter).showTranslateText(text, 0, 0)
                            return
                        }
                    }
                    ((TranslateModel.provider as EventService).createModule() as TranslatePresenter).setHwModeLastCommit(false)
                    ((TranslateModel.provider as EventService).createModule() as TranslatePresenter).showTranslateText(text, 2, 0)
                    return
                }
                currentInputConnection.setComposingText(text, 1)
            }
        }
    }

    fun onEmptyCallback() {}

    /**
     * Both arrays are read from app resources when the companion is first used, so requireApp must
     * succeed by then.
     */
    companion object {
        @JvmField
        var symmetricArray: Array<String> = IMEModule.requireApp().resources.getStringArray(R.array.symmetric)

        @JvmField
        var symmetricLeftArray: Array<String> = IMEModule.requireApp().resources.getStringArray(R.array.symmetric_left)

        /**
         * Resolved through ImeServiceLocator rather than created here.
         */
        @JvmStatic
        val instance: InputPanelImpl
            get() {
                return ImeServiceLocator.inputPanel
            }
    }
}
