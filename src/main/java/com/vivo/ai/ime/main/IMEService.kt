/*
 * Runs the keyboard as an Android input method service: it loads engine resources, builds the
 * input view, registers the keyboard presents and routes editor, key, cursor and touch events to
 * the present manager, the candidate bar and the cursor word recorder. The flag hasCallStartInput
 * sets the order of calls for each input session. While it is false, showWindow and
 * onStartInputView run their one-time setup (resource loading, init task, skin and config refresh,
 * panel start and cursor updates). Later starts only re-show the base present. onFinishInputView
 * clears the flag and the present stack and schedules the engine release two minutes later;
 * onDestroy detaches every view and posts the release at once. Helper tasks in app.core.config
 * read and write the service's state through the static instance and the companion's bridge
 * functions.
 */
package com.vivo.ai.ime.main

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.inputmethodservice.ExtractEditText
import android.inputmethodservice.InputMethodService
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.CursorAnchorInfo
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedText
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputConnection
import android.os.BatteryManager
import app.cloud.service.ContactPhraseService
import module.api.WordModule
import app.calendar.lunar.ImeUtils
import app.core.config.ConfigListener
import app.core.config.CursorPositionTask
import app.core.config.DeviceStateChecker
import app.core.config.DirectBootCheckTask
import app.composing.ComposingController
import app.core.config.EngineReleaseTask
import app.core.config.FirstUseTimeTask
import app.core.config.IMEServiceHelper
import app.core.config.ImeDeviceStateListener
import app.core.config.ImeHandler
import app.core.config.ImeInitTask
import app.core.config.ImeShutdownTask
import app.core.config.ImeStartupTask
import app.core.config.ImeTouchListener
import app.core.config.InputPanelImpl
import app.core.config.InputPresentManager
import app.core.config.ModelLoader
import app.core.config.OfflineVoiceUpdateTask
import app.core.config.PermissionCheckTask
import app.core.config.ServiceLifecycleCallback
import app.core.config.SettingsSyncTask
import app.core.config.TargetPkgTask
import app.core.config.AccessibilityCheckTask
import app.core.config.CacheClearTask
import app.core.loader.CursorWordRecorder
import app.core.loader.VivoCoreLoaderImpl
import app.devicestate.DeviceStateManager
import app.drarevex.ClipboardListener
import app.drarevex.SmsCode
import app.drarevex.SmsCodeManager
import app.handwriting.CandidatePresenter
import app.ime.core.api.PinyinController
import app.ime.holder.ImePanelService
import app.ime.holder.InputPresent
import app.ime.holder.SurroundingTextSnapshot
import app.ime.holder.TopBar
import app.ime.layout.ImeConfigHelper
import app.ime.layout.ImeViewManagerLocator
import app.ime.layout.LayoutFlags
import app.ime.permission.PermissionManager
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl
import app.ime.skin.SkinModuleLocator
import app.ime.skin.SkinPaths
import app.ime.skin.SkinSwitchLocator
import app.ime.skin.ViewStyleFactory
import app.ime.ui.panel.toolbar.accessibility.BottomBar
import app.skin.ComponentFactory
import app.skin.style.StyleRequest
import app.storage.KeyValueStore
import app.thread.JoviExecutor
import app.thread.LoaderHandler
import app.thread.LoaderThreads
import app.util3.DisplayUtils
import app.util3.LaunchTimer
import app.util3.TraceUtil
import app.voice.present.VoiceOfflineServiceImpl
import app.voice.service.VoiceService
import app.candidate.bar.CandidateBarService
import app.keyboard.EnNumKeyboardPanel
import core.loader.VoviCoreLoader
import com.vivo.ai.ime.common_engine.core.CommonCore
import com.vivo.ai.ime.main.dialog.LanguageSwitchDialog
import com.vivo.ai.ime.main.dialog.LongPressSpaceGuideView
import com.vivo.ai.ime.main.dialog.PermissionDialog
import com.vivo.ai.ime.main.dialog.PermissionRectifyDialog
import com.vivo.ai.ime.main.headerbar.ExtractTextController
import com.vivo.ai.ime.main.headerbar.MExtractButton
import com.vivo.ai.ime.skin.skinentrance.view.ISkinSwitchImpl
import app.skin.bootstrap.SkinModuleImpl
import com.vivo.ai.ime.ui.dialog.FuncConfigShieldDialog
import com.vivo.ai.ime.util.ExtractTextBinder
import com.vivo.ai.ime.ui.dialog.LongPressFloatBarGuideView
import com.vivo.ai.ime.ui.dialog.NewFunctionGuideDialog
import app.util3.ImeLog
import app.util3.SettingUtils
import app.util3.SystemUtils
import com.vivo.ai.ime.vcodeless.PluginAgent
import ime.app.emoji.EmojiKeyboardModule
import ime.app.handwrite.VivoHandWriteModule
import ime.app.keyboard.KbBihuaModule
import ime.app.keyboard.KbExternalModule
import ime.app.keyboard.KbPinyinModule
import ime.app.keyboard.SimpleKeyboardModule
import ime.app.candidate.FullCandidateModule
import ime.view.manager.ImeViewManager
import ui.translate.presenter.TranslatePresenter
import ui.translate.presenter.TranslateViewResetTask
import java.lang.ref.WeakReference
import java.lang.reflect.Field

class IMEService : InputMethodService() {

    /**
     * Each bridge takes the service as an explicit argument, so a static caller never needs the
     * instance field to be non-null.
     */
    companion object {
        private const val TAG = "IMEService"

        /**
         * Assigned in onCreate after super.onCreate and cleared in onDestroy before the shutdown
         * task is posted. onUpdateSelection returns early while it is null, so selection events
         * that arrive after destroy are ignored.
         */
        @JvmField
        var instance: IMEService? = null

        /**
         * Returns null before onCreate and after onDestroy.
         */
        @JvmStatic
        fun getInstance(): IMEService? {
            return instance
        }

        // The app.core.config helpers reach the service's state through these.
        @JvmStatic
        fun getSelectionStart(service: IMEService): Int = service.selNewStart

        @JvmStatic
        fun getSelectionEnd(service: IMEService): Int = service.selNewEnd

        @JvmStatic
        fun getOldSelectionStart(service: IMEService): Int = service.selOldStart

        @JvmStatic
        fun getOldSelectionEnd(service: IMEService): Int = service.selOldEnd

        @JvmStatic
        fun setOldSelectionStart(service: IMEService, value: Int) {
            service.selOldStart = value
        }

        @JvmStatic
        fun setOldSelectionEnd(service: IMEService, value: Int) {
            service.selOldEnd = value
        }

        /**
         * Forwards to isManualMoveCursor, which also stores the text length and selection it saw.
         * A second call with the same extracted text therefore returns false, because the stored
         * selection now matches it.
         */
        @JvmStatic
        fun isSelectionChanged(service: IMEService, text: ExtractedText?, oldSelStart: Int, oldSelEnd: Int, newSelStart: Int, newSelEnd: Int): Boolean {
            return service.isManualMoveCursor(text, oldSelStart, oldSelEnd, newSelStart, newSelEnd)
        }

        /**
         * Hands out the single listener created with the service, so every caller registers the
         * same object.
         */
        @JvmStatic
        fun getDeviceStateListener(service: IMEService): DeviceStateManager.StateListener = service.windowStateListener

        /**
         * Used by ImeTouchListener, which setInputView installs on the input area.
         */
        @JvmStatic
        fun handleTouch(service: IMEService, view: View?, event: MotionEvent): Boolean = service.onTouchOutside(view, event)

        @JvmStatic
        fun isRectifyNeeded(service: IMEService): Boolean = SystemUtils.needPermissionRectify()

        @JvmStatic
        fun onAccessibilityChecked(service: IMEService) {
            service.announceKeyboardType()
        }

        /**
         * The value goes into lastTextLength, which isManualMoveCursor compares against the
         * extracted text's length. onStartInputView passes it to CursorPositionTask and then
         * resets it to 0.
         */
        @JvmStatic
        fun updateCursorPosition(service: IMEService, position: Int) {
            service.lastTextLength = position
        }

        /**
         * The idle task is posted only inside an input session, that is, after the first
         * onStartInputView and before onFinishInputView.
         */
        @JvmStatic
        fun notifyCallStartInput(service: IMEService) {
            if (service.hasCallStartInput) {
                service.postIdleTask()
            }
        }

        /**
         * The cutout mode is applied first. The overridden updateFullscreenMode then also resets
         * the input area height to match the fullscreen state.
         */
        @JvmStatic
        fun refreshWindow(service: IMEService) {
            service.updateDisplayCutout()
            service.updateFullscreenMode()
        }

        /**
         * Goes through showIme, so the external keyboard status is reset to 0 before the window is
         * requested.
         */
        @JvmStatic
        fun performStart(service: IMEService) {
            service.showIme(0)
        }

        /**
         * Reapplies the skin to the extract text controller's top layout; this does nothing before
         * onCreateInputView has built the controller.
         */
        @JvmStatic
        fun extractTopHolder(service: IMEService) {
            service.extractTextController?.topLayout?.applySkin()
        }

        @JvmStatic
        fun skinViewSecond(service: IMEService) {
            service.viewManager.updateBackground()
        }
    }

    /**
     * Created and attached in onCreateInputView only if absent, and detached and cleared in
     * onDestroy.
     */
    var extractTextController: ExtractTextController? = null

    /**
     * Gates the once-per-session setup in showWindow and onStartInputView and the back handling in
     * onKeyUp. The first onStartInputView sets it, and onFinishInputView clears it.
     */
    private var hasCallStartInput: Boolean = false

    /**
     * Cleared by hideWindow; set from outside through setProcessKeyEvent.
     */
    private var processKeyEvent: Boolean = false

    /**
     * Becomes the window background while present type 5 is current (see updateWindowBackground).
     */
    var dimDrawable: LayerDrawable? = null

    /**
     * Set on the first showWindow of a session and cleared by hideWindow. onKeyDown reads it to
     * decide whether an external key should bring the keyboard up.
     */
    var windowShowing: Boolean = false

    /**
     * A one-shot flag. The next onFinishInputView leaves the permission dialog open if the flag is
     * set, then clears it.
     */
    private var keepPermissionDialog: Boolean = false

    /**
     * The latest text snapshot from the editor. showWindow nulls it at the start of a session so
     * that onStartInputView fetches a fresh copy.
     */
    private var extractedText: ExtractedText? = null

    /**
     * Incremented by each startExtractingText. onUpdateExtractedText drops updates that carry
     * another token; for example, after two starts the token is 2 and a late update with token 1
     * is ignored.
     */
    var extractToken: Int = 0

    var extractEditText: ExtractEditText? = null

    /**
     * Its stableRunnable is re-posted 300 ms after each start or finish of the input view.
     * onDestroy cancels the pending post and runs it at once.
     */
    val statusUpdater = IMEServiceHelper(this)

    /**
     * The old and new selection from the last onUpdateSelection. Helpers may rewrite the old pair
     * through the companion setters.
     */
    var selOldStart: Int = 0

    var selOldEnd: Int = 0

    var selNewStart: Int = 0

    var selNewEnd: Int = 0

    /**
     * The id of the message that messageHandler may hold. Any pending one is removed on each
     * selection update and when the input view finishes.
     */
    private val messageWhat = 1001

    /**
     * 100 ms, handed out through getUpdateDelay and getTimerDelay.
     */
    private val updateDelay = 100L

    /**
     * Runs on the main looper and is separate from mainHandler.
     */
    private val messageHandler = ImeHandler(this, Looper.getMainLooper())

    /**
     * 120000 ms, i.e. two minutes after the input view finishes before the engine release task
     * runs, unless cancelRelease runs first.
     */
    private val releaseDelay = 120000L

    /**
     * Posted to the core loader handler, delayed from onFinishInputView and at once from
     * onDestroy. Each post is preceded by a removeCallbacks, so at most one is pending.
     */
    private val releaseTask: Runnable = EngineReleaseTask

    /**
     * Added to the permission manager's listeners in onCreate and removed in onDestroy.
     */
    private val moduleListener = ServiceLifecycleCallback(this)

    /**
     * Together with needLoadCore, decides which loader hosts loadResources loads (see that
     * method).
     */
    private var firstLoad = true

    private var needLoadCore = true

    /**
     * Handed to helpers through the companion's getDeviceStateListener.
     */
    val windowStateListener = ImeDeviceStateListener(this)

    /**
     * True only while onDestroy runs; onStartInputView returns right after super during that time.
     */
    private var isDestroying = false

    /**
     * Added to the view manager's listeners in showWindow at the start of each session.
     */
    private val configListener = ConfigListener(this)

    /**
     * Reused by updateExtractedText and onUpdateCursorAnchorInfo with a 3-line, 500-character
     * hint. Its fetches pass flags 0, so they do not start monitoring and do not lead to
     * onUpdateExtractedText.
     */
    private val extractedTextRequest = ExtractedTextRequest()
    /**
     * -1 stands for "no editor". A later start with a different input type triggers
     * onEditorInfoChanged.
     */
    private var lastInputType = -1
    private var viewManager = InputViewManager()

    /** Set by InputPanelImpl.restartInput for the finish and start it replays. */
    private var restartRequested = false

    /**
     * Only stored and read back through setRectifyPending and isRectifying.
     */
    private var rectifyPending = false
    /**
     * Shared by the dim view and dimDrawable.
     */
    private val dimColor = 570425344
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The text length that isManualMoveCursor saw last; a move counts as manual only if the length
     * has not changed since then.
     */
    var lastTextLength = 0
    /**
     * Set to the selection shift of the last manual move and passed to manualMoveCursor.
     */
    private var cursorMoveOffset = 0
    /**
     * The extracted selection recorded by the last isManualMoveCursor call.
     */
    private var lastSelectionStart = 0
    private var lastSelectionEnd = 0
    private var extractButton: MExtractButton? = null
    /**
     * The framework's input area container, looked up in setInputView. updateInputAreaHeight sizes
     * it, and onComputeInsets uses its height to place the keyboard.
     */
    var inputArea: ViewGroup? = null
    private var extractArea: View? = null
    private var dimView: View? = null
    /**
     * Points to the CandidatePresenter object once onCreateInputView has attached it; cleared in
     * onDestroy.
     */
    private var candidateController: CandidatePresenter? = null

    fun updateBarBackground() {
        val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        // The input view clears its backgrounds in the special (split, float) modes and lays the
        // skin's backgrounds otherwise.
        ImeLog.debug(TAG, "updateBarBackground special = " + config.isSpecialMode())
        viewManager.updateBackground()
    }

    /**
     * Masks imeOptions with EditorInfo.IME_MASK_ACTION. For example, options with extra flag bits
     * and action 5 (next) still get the next label.
     */
    override fun getTextForImeAction(imeOptions: Int): CharSequence {
        // Actions 0 (unspecified) and 1 (none) both get the done label; 5 is next and 7 is
        // previous; other actions use the framework's text.
        val textForImeAction: CharSequence = when (imeOptions and 0xff) {
            0, 1 -> getText(R.string.ime_action_done)
            5 -> getText(R.string.ime_action_next)
            7 -> getText(R.string.ime_action_previous)
            else -> super.getTextForImeAction(imeOptions)
        }
        return textForImeAction
    }

    /**
     * Resets the per-show state so the next show starts again from scratch.
     */
    override fun hideWindow() {
        super.hideWindow()
        ImeLog.info(TAG, "hideWindow()")
        windowShowing = false
        // Makes the next loadResources reload the core and sound hosts.
        needLoadCore = true
        processKeyEvent = false
    }

    fun getUpdateDelay(): Long {
        return updateDelay
    }

    fun getMessageHandler(): Handler {
        return messageHandler
    }

    /**
     * Reads the window dialog's own showing state, which can differ from the windowShowing field
     * that showWindow and hideWindow keep.
     */
    fun isWindowShowing(): Boolean {
        return window.isShowing
    }

    /**
     * Loads the native word manager at most once while the loader's word manager flag stays set.
     * The flag is set even when the engine pointer is invalid and the native call is skipped.
     */
    fun loadEngineResources() {
        ImeLog.info(TAG, "loadEngineResources begin")
        val engineModule = VoviCoreLoader.provider as VivoCoreLoaderImpl
        if (!engineModule.isAllDisabled) {
            if (!engineModule.isWordManagerEnabled) {
                val commonCore: CommonCore = CommonCore.getInstance()
                if (commonCore.isEnginePtrValid) {
                    CommonCore.engine_load_word_manager(commonCore.mPtr)
                }
                engineModule.setWordManagerEnabled(true)
            }
        }
        ImeLog.info(TAG, "loadEngineResources end")
    }

    /**
     * Lets the framework fill the insets, then narrows touch and content areas to the keyboard's
     * on-screen rectangle. If the keyboard view is not shown, the framework's values stay as they
     * are.
     */
    override fun onComputeInsets(outInsets: InputMethodService.Insets) {
        super.onComputeInsets(outInsets)
        val inputViewManager: InputViewManager? = viewManager
        if (inputViewManager != null) {
            if (!viewManager.keyboardView().isShown) {
                return
            }
            // 3 is Insets.TOUCHABLE_INSETS_REGION, so only touchableRegion takes touches and the
            // rest pass through to the app.
            outInsets.touchableInsets = 3
            val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
            val root: InputPresent = InputPresentManager.getInstance().basePresent
            val pos = IntArray(2)
            val mainLayout = inputViewManager.mainLayout
            mainLayout?.getLocationInWindow(pos)
            // A docked keyboard reported at y 0 is placed from the input area instead; for
            // example, an area 2340 high with a 900-high view gives y 1440 and contentTop 1441.
            if (!config.isFloating() && pos[1] < 1) {
                pos[1] = inputArea!!.height - config.viewHeight
            }
            val contentTop: Int = pos[1] + 1
            // Full-touch presents, and the long-press guide views, make the whole screen
            // touchable; otherwise only the keyboard's rectangle is added.
            if (root.isFullTouchMode()) {
                outInsets.touchableRegion.set(0, 0, ImeConfigHelper.screenWidth, ImeConfigHelper.screenHeight)
            } else if (!InputPresentManager.getInstance().currentPresent.isFullTouchMode() && !LongPressSpaceGuideView.isShowing() && !LongPressFloatBarGuideView.isShowing()) {
                val rect = Rect(pos[0], pos[1], config.viewWidth + pos[0], config.viewHeight + pos[1])
                outInsets.touchableRegion.union(rect)
            } else {
                outInsets.touchableRegion.set(0, 0, ImeConfigHelper.screenWidth, ImeConfigHelper.screenHeight)
            }
            ImeLog.debug(TAG, "onComputeInsets touchableRegion = " + outInsets.touchableRegion)
            // A docked, opaque, unsplit keyboard reports its top as the content and visible top,
            // so the app is resized to sit above it.
            if (!isFullscreenMode && !config.isTransparentMode() && !config.isSplitMode() && (!config.landscape || !config.fullWidth)) {
                outInsets.contentTopInsets = contentTop
                outInsets.visibleTopInsets = contentTop
            } else {
                // In the other modes the insets equal the whole window height, so the framework
                // treats none of the app as covered; without a decor view they are 0.
                val decorView: View? = window.window?.decorView
                outInsets.contentTopInsets = if (decorView != null) decorView.height else 0
                outInsets.visibleTopInsets = if (decorView != null) decorView.height else 0
            }
            ImeLog.debug(TAG, "onComputeInsets contentTopInsets = " + outInsets.contentTopInsets)
        }
    }

    /**
     * Overridden without calling super, so the framework's window sizing for fullscreen or
     * candidates-only mode is skipped; setInputView sets the window height itself.
     */
    override fun onConfigureWindow(win: Window, isFullscreen: Boolean, isCandidatesOnly: Boolean) {
        ImeLog.debug(TAG, "onConfigureWindow: isFullscreen = $isFullscreen")
    }

    /**
     * Sets up the process-wide pieces once per service: hardware acceleration, the static
     * instance, permission listener, status bar height, resource loading, clipboard and contact
     * observers, and the startup task.
     */
    override fun onCreate() {
        LaunchTimer.getInstance().start("service_launch")
        TraceUtil.begin("IMEService-Trace-onCreate")
        ImeLog.info(TAG, "onCreate():  pid = ${android.os.Process.myPid()}")
        // Called before super.onCreate, so that the window the framework creates there is set up
        // with acceleration.
        enableHardwareAcceleration()
        super.onCreate()
        instance = this
        TraceUtil.begin("IMEService-unInstallCheck")
        TraceUtil.end("IMEService-unInstallCheck", 0L, null)
        // Paired with the listenerList.remove in onDestroy.
        PermissionManager.Holder.INSTANCE.addListener(moduleListener)

        PluginAgent.gOpen = true
        window.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Read the status bar height from the internal dimension resource.
        var statusBarHeight: Int
        try {
            val c: Class<*> = Class.forName("com.android.internal.R\$dimen")
            // The resource id is read from a public field of the dimen class. Any failure (class,
            // field or parse) leaves the status bar height at 0.
            val obj: Any = c.newInstance()
            val field: Field = c.getField("status_bar_height")
            // The field holds a resource id, which is turned back into an int and resolved to
            // pixels.
            statusBarHeight = resources.getDimensionPixelSize(field[obj].toString().toInt())
        } catch (e: Exception) {
            e.printStackTrace()
            statusBarHeight = 0
        }
        DisplayUtils.sStatusBarHeight = statusBarHeight
        // The create task is registered before loadResources loads "load_create", so it runs.
        LoaderHandler.getInstance().registerSingleHost("load_create", ModelLoader)
        loadResources()
        ClipboardListener.instance.register(this)
        // Posted, so the startup task runs after onCreate has returned.
        mainHandler.post(ImeStartupTask(this))
        (WordModule.provider as ContactPhraseService).registerObservers(this)
        TraceUtil.end("IMEService-Trace-onCreate", 1L, null)
    }

    /**
     * Builds the view tree once per view manager and registers every keyboard present with the
     * input panel. The candidate and extract controllers are created only if absent, while the dim
     * view and drawable are rebuilt on each call. mainLayout must exist after ensureInit, or the
     * final !! throws.
     */
    override fun onCreateInputView(): View {
        ImeLog.info(TAG, "service onCreateInputView")
        ImeLog.debug(TAG, "initDefaultView")
        viewManager.ensureInit()
        // The toolbar is added to the bottom container only once, because a second add of the same
        // view would fail on its existing parent.
        if (viewManager.toolbarView == null) {
            // The raised keyboard's bottom toolbar (left and right actions), which applyConfig
            // shows with the raise setting.
            viewManager.toolbarView = BottomBar(baseContext, 1).rootView
            viewManager.imeViewBottom?.addView(viewManager.toolbarView)
        }
        ComposingController.initPanel(this)
        // CandidatePresenter is an object, so later calls see the same instance and skip attach.
        if (candidateController == null) {
            candidateController = CandidatePresenter
            candidateController!!.attach(this)
        }
        if (extractTextController == null) {
            extractTextController = ExtractTextController()
            extractTextController!!.attach(this, true)
        }
        // Paints the dim view and the dim drawable with the same colour; updateWindowBackground
        // switches between them and a transparent background.
        dimView = View(this)
        val view: View? = dimView
        if (view != null) {
            view.setBackgroundColor(this.dimColor)
        }
        dimDrawable = LayerDrawable(arrayOf<Drawable>(ColorDrawable(this.dimColor)))
        // Each present below is registered with the input panel, which InputPresentManager later
        // selects from by present type.
        val panel = ImePanelService.imePanel as InputPanelImpl
        val simpleKeyboard = SimpleKeyboardModule.simpleKeyboard
        val handWrite = VivoHandWriteModule.handWriteModule
        val voice = VoiceService.getService() as VoiceOfflineServiceImpl
        val settings = ImeSettingLocator.getService() as SettingsServiceImpl
        panel.registerPresent(InputPresentManager.defaultPresent)
        panel.registerPresent(simpleKeyboard.createSymbolHandler())
        panel.registerPresent(EmojiKeyboardModule.emojiKeyboard.emojiModule)
        panel.registerPresent(handWrite.createHalfPresenter())
        panel.registerPresent(handWrite.createFullPresenter())
        panel.registerPresent(handWrite.createSecondaryPresenter())
        panel.registerPresent(EmojiKeyboardModule.emojiKeyboard.faceModule)
        panel.registerPresent(KbPinyinModule.pinyinModule.createLetterHandler())
        panel.registerPresent(KbPinyinModule.pinyinModule.createNumberHandler())
        panel.registerPresent(simpleKeyboard.createNumberHandler())
        panel.registerPresent(simpleKeyboard.createPasswordHandler())
        panel.registerPresent(simpleKeyboard.createPhoneHandler())
        panel.registerPresent(simpleKeyboard.createAlphaHandler())
        panel.registerPresent(EnNumKeyboardPanel())
        panel.registerPresent(KbBihuaModule.bihuaModule.createSession())
        panel.registerPresent(voice.getVoiceMainPresent())
        panel.registerPresent(voice.getVoicePopupPresent())
        panel.registerPresent(voice.getMiniGamePresent())
        panel.registerPresent((FullCandidateModule.candidateModule as CandidateBarService).presenter)
        panel.registerPresent((SkinSwitchLocator.getService() as ISkinSwitchImpl).skinSwitchPresent)
        panel.registerPresent(settings.quickSettingPresent)
        panel.registerPresent(settings.keyboardSwitchPanel)
        panel.registerPresent(settings.createQuickPhrasesPanel())
        panel.registerPresent(KbExternalModule.externalModule.createPresent())
        // The returned layout goes to setInputView, which detaches it from any old parent first.
        return viewManager.mainLayout!!
    }

    /**
     * Tears down in a fixed order. It pops presents before clearing the panel's list, removes
     * every view from its parent and nulls it so a new service can rebuild them, and flushes the
     * status runnable and engine release at once instead of on a delay.
     */
    override fun onDestroy() {
        isDestroying = true
        // isDestroying is already true here, so a start event that arrives during teardown stops
        // right after super.
        clearPresents()
        val manager: InputViewManager = viewManager
        if (manager.attached) {
            manager.attached = false
        }
        (ImePanelService.imePanel as InputPanelImpl).presents.clear()
        val controller = candidateController
        if (controller != null) {
            val header = controller.layoutHolder
            if (header != null) {
                ImeUtils.removeViewSelf(header.rootView)
            }
            val candidateBar = controller.candidateBar
            if (candidateBar != null) {
                ImeUtils.removeViewSelf(candidateBar)
            }
            controller.candidateBar?.unbindListeners()
            controller.layoutHolder = null
            controller.candidateBar = null
        }
        // Detaches the controller before the references are dropped.
        extractTextController?.attach(this, false)
        viewManager.mainLayout?.removeAllViews()
        inputArea = null
        extractArea = null
        dimView = null
        candidateController = null
        extractTextController = null
        // Each side view is removed from its parent before being nulled; onCreateInputView would
        // otherwise add a view that still has a parent.
        val views: InputViewManager = viewManager
        ImeUtils.removeViewSelf(views.headerView)
        views.headerView = null
        ImeUtils.removeViewSelf(views.leftSideView)
        views.leftSideView = null
        ImeUtils.removeViewSelf(views.rightSideView)
        views.rightSideView = null
        ImeUtils.removeViewSelf(views.bottomView)
        views.bottomView = null
        ImeUtils.removeViewSelf(views.floatView)
        views.floatView = null
        ImeUtils.removeViewSelf(views.toolbarView)
        views.toolbarView = null
        ImeUtils.removeViewSelf(views.translateBgView)
        views.translateBgView = null
        ImeUtils.removeViewSelf(views.pictureBgView)
        views.pictureBgView = null
        ImeUtils.removeViewSelf(views.clipboardView)
        views.clipboardView = null
        ImeUtils.removeViewSelf(views.searchView)
        views.searchView = null
        views.callback = null
        views.skinObserver.stop()
        PluginAgent.gOpen = false
        (WordModule.provider as ContactPhraseService).unregisterObservers(this)
        // Cleared before the shutdown task is posted, so selection events from now on return
        // early.
        instance = null
        mainHandler.post(ImeShutdownTask(this))
        // The service is going away, so the 300 ms delayed runnable is cancelled and run at once.
        statusUpdater.handler.removeCallbacks(statusUpdater.stableRunnable)
        statusUpdater.stableRunnable.run()
        PermissionManager.Holder.INSTANCE.listenerList.remove(moduleListener)
        val recorder = PinyinController.getInstance().events
        if (recorder != null) {
            val cursorWordRecorder = recorder as CursorWordRecorder
            cursorWordRecorder.packageName = ""
            cursorWordRecorder.fieldId = 0
        }
        // Replaces any release delayed by onFinishInputView with an immediate one.
        LoaderThreads.getInstance().coreHandler.removeCallbacks(releaseTask)
        LoaderThreads.getInstance().coreHandler.post(releaseTask)
        super.onDestroy()
        isDestroying = false
        ImeLog.info(TAG, "onDestroy: ")
    }

    /**
     * Ends an input session: it resets the recorder's word, pending messages, the present stack
     * and SMS code state, and closes dialogs. After a 300 ms status update, it schedules the
     * engine release for two minutes later. Clearing hasCallStartInput makes the next showWindow
     * and onStartInputView run their first-time setup again.
     */
    override fun onFinishInputView(finishingInput: Boolean) {
        PluginAgent.aop(TAG, "hideKeyboard", null, this, arrayOf<Any?>(finishingInput))
        ImeLog.debug(TAG, "onFinishInputView: $finishingInput,mHasCallStartInput=$hasCallStartInput")
        (ImeSettingLocator.getService() as SettingsServiceImpl).setIntSetting("external_keyboard_status", 0)
        super.onFinishInputView(finishingInput)
        statusUpdater.handler.removeCallbacks(statusUpdater.stableRunnable)
        // Remove and re-post keeps a single pending run, 300 ms after the latest finish or start.
        statusUpdater.handler.postDelayed(statusUpdater.stableRunnable, 300L)
        // The panel show counter in preferences goes up only when the view closes while the input
        // itself carries on.
        if (!finishingInput) {
            val count = KeyValueStore.INSTANCE.prefs.getInt("skin_animation_count_panel_show", 0) + 1
            KeyValueStore.INSTANCE.prefs.putInt("skin_animation_count_panel_show", count)
        }
        val recorder = PinyinController.getInstance().events
        if (recorder != null) {
            // The committed word of this input is dropped.
            (recorder as CursorWordRecorder).currentWord = null
            recorder.useWordLength = false
        }
        // Drops a pending update so it cannot run after the view is gone.
        if (messageHandler.hasMessages(messageWhat)) {
            messageHandler.removeMessages(messageWhat)
        }
        hasCallStartInput = false
        clearPresents()
        val controller2 = candidateController
        val smsCodeManager = SmsCodeManager.instance
        // While a code is showing in an existing candidate bar, the stored code is replaced by one
        // that keeps only the old timestamp.
        if (smsCodeManager.smsCodeShowing && controller2 != null && controller2.candidateBar != null) {
            ImeLog.debug("VerifyCodeHelper", "reset")
            smsCodeManager.smsInfo = SmsCode(null, null, smsCodeManager.smsInfo.timestamp)
        }
        smsCodeManager.smsCodeShowing = false
        viewManager.setShowing(false)
        // Closes whichever permission dialog matches the current rectify need, unless
        // setKeepPermissionDialog(true) asked to keep it for this one finish.
        if (!keepPermissionDialog) {
            if (SystemUtils.needPermissionRectify()) PermissionRectifyDialog.dismissCurrent()
            else PermissionDialog.dismissInstance()
        }
        // The keep request lasts for one finish only.
        keepPermissionDialog = false
        mainHandler.post(CacheClearTask)
        LanguageSwitchDialog.cancelDismiss()
        NewFunctionGuideDialog.dismissCurrent()
        FuncConfigShieldDialog.dismissCurrent()
        // The delayed release frees the engine two minutes after the keyboard closes; a new
        // session calls cancelRelease before then.
        LoaderThreads.getInstance().coreHandler.removeCallbacks(releaseTask)
        LoaderThreads.getInstance().coreHandler.postDelayed(releaseTask, releaseDelay)
    }

    /**
     * Routes key presses while an external keyboard is connected. Back, volume down and volume up
     * go straight to the framework. Other keys can bring the keyboard up in present 30, which
     * receives keys first when it is current in external mode. Any other non-Tab key leaves
     * present 30. All paths that are not consumed end in super.onKeyDown.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val presentType: Int = InputPresentManager.getInstance().currentPresentType
        // The key code is saved to preferences only while present 30 is not current.
        if (presentType != 30) {
            ImeLog.info(TAG, "ExternalModule first code is :$keyCode")
            KeyValueStore.INSTANCE.prefs.putInt("keycodeexternal", keyCode)
        }
        // Key code 4 is back, and 25 and 24 are volume down and up, so none of them goes through
        // the external keyboard path.
        if (keyCode != 4 && (event == null || event.keyCode != 25) && (event == null || event.keyCode != 24)) {
            if (KbExternalModule.externalModule.checkExternalKeyboard(false)) {
                // When the window is hidden, a key other than Tab (61) in a real editor (inputType
                // not 0) shows the keyboard in present 30 and records status 1.
                if (!windowShowing) {
                    val service = (ImePanelService.imePanel as InputPanelImpl).getInputMethodService()
                    val editorInfo: EditorInfo? = service?.currentInputEditorInfo
                    val hasEditor = editorInfo != null && editorInfo.inputType != 0
                    // For example, a letter typed in a text field while the keyboard is hidden
                    // shows it; Tab, or a field with inputType 0, leaves it hidden.
                    if (hasEditor && keyCode != 61) {
                        showIme(0)
                        InputPresentManager.getInstance().showPresent(30)
                        (ImeSettingLocator.getService() as SettingsServiceImpl).setIntSetting("external_keyboard_status", 1)
                    }
                }
                val currentType: Int = InputPresentManager.getInstance().currentPresentType
                // Present 30 gets the key first, and only a key it does not consume reaches the
                // framework.
                if (currentType == 30 && InputPresentManager.getInstance().isExternalKeyboardMode()) {
                    if ((ImePanelService.imePanel as InputPanelImpl).getPresent(30)!!.onKeyDown(keyCode, event)) {
                        return true
                    }
                    return super.onKeyDown(keyCode, event)
                }
                // Leaving present 30 saves language 0 when the current present is 11 and 1
                // otherwise, and clears the game keyboard status.
                if (keyCode != 61) {
                    val typeForLanguage: Int = InputPresentManager.getInstance().currentPresentType
                    if (typeForLanguage == 11) {
                        (ImeSettingLocator.getService() as SettingsServiceImpl).setIntSetting("external_keyboard_language", 0)
                    } else {
                        (ImeSettingLocator.getService() as SettingsServiceImpl).setIntSetting("external_keyboard_language", 1)
                    }
                    (ImeSettingLocator.getService() as SettingsServiceImpl).setBooleanSetting("game_keyboard_status", false)
                    InputPresentManager.getInstance().exitPresent(30)
                    if (LongPressSpaceGuideView.isShowing()) {
                        LongPressSpaceGuideView.hide()
                        LongPressSpaceGuideView.handler.removeCallbacks(LongPressSpaceGuideView.hideRunnable)
                    }
                    return super.onKeyDown(keyCode, event)
                }
                return super.onKeyDown(keyCode, event)
            }
            return super.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The key-up half of the external keyboard routing, plus back handling inside an input
     * session.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        val connected: Boolean = KbExternalModule.externalModule.checkExternalKeyboard(false)
        if (connected) {
            val presentType: Int = InputPresentManager.getInstance().currentPresentType
            // Present 30 is offered the key-up only while the external keyboard is connected.
            if (presentType == 30) {
                if ((ImePanelService.imePanel as InputPanelImpl).getPresent(30)!!.onKeyUp(keyCode, event)) {
                    return true
                }
                return super.onKeyUp(keyCode, event)
            }
        }
        // Back (key code 4) inside a session is given first to the base present, then to the
        // stack; either path returns false without calling super.
        if (hasCallStartInput && event != null && event.keyCode == 4) {
            if (InputPresentManager.getInstance().basePresent.onHandleBack()) {
                return false
            }
            // A stack that holds only the base present is left alone, and the back key goes to the
            // framework.
            if (InputPresentManager.getInstance().getPresentStack().size > 1) {
                InputPresentManager.getInstance().handleBack()
                return false
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Starts or restarts the view for an editor. The first start of a session wires the input
     * panel and cursor updates and schedules the accessibility and cursor tasks. A repeated start
     * re-shows the base present and reacts to a new input type. Every start refreshes config,
     * views, observers, skin styles and the extract text.
     */
    override fun onStartInputView(info: EditorInfo?, restarting: Boolean) {
        PluginAgent.aop(TAG, "showKeyboard", null, this, arrayOf<Any?>(info, restarting))
        super.onStartInputView(info, restarting)
        // During onDestroy the framework call still runs, but nothing else is set up.
        if (isDestroying) {
            return
        }
        // The target app's package and whether a game has the foreground, before the editor picks
        // its present.
        SettingUtils.updateTargetAppInfo(this)
        val builder = StringBuilder()
        builder.append("onStartInputView: restarting = ").append(restarting)
        builder.append(",mHasCallStartInput = ").append(hasCallStartInput)
        builder.append(", isCurvedScreen = ").append(DisplayUtils.isCurvedScreen())
        builder.append(",isMutiScreen = ").append(DisplayUtils.isSplitScreen(this))
        ImeLog.debug(TAG, builder.toString())
        // First start of a session: a pending engine release is cancelled and the direct boot
        // check runs on the core loader thread.
        if (!hasCallStartInput) {
            cancelRelease()
            LoaderThreads.getInstance().coreHandler.post(DirectBootCheckTask(this))
        }
        TraceUtil.begin("IMEService-Trace-onStartInputView")
        statusUpdater.handler.removeCallbacks(statusUpdater.stableRunnable)
        statusUpdater.handler.postDelayed(statusUpdater.stableRunnable, 300L)
        // showWindow nulls the snapshot at the start of each session, so it is fetched here when
        // no update has refilled it.
        if (extractedText == null) {
            updateExtractedText()
        }
        // On a repeated start, present 22 is left through handleBack and any other present is
        // replaced by the base present.
        if (hasCallStartInput) {
            if (InputPresentManager.getInstance().currentPresentType == 22) {
                InputPresentManager.getInstance().handleBack()
            } else {
                val presentManager = InputPresentManager.getInstance()
                // An empty stack goes through dispatchShowPresent by type; otherwise the base
                // present is shown directly.
                if (presentManager.getPresentStack().size == 0) {
                    presentManager.dispatchShowPresent(presentManager.basePresent.presentType, Bundle())
                } else {
                    presentManager.showPresent(presentManager.basePresent, Bundle())
                }
            }
            // A null info counts as -1. After a start with no editor, lastInputType is -1 and a
            // null info does not fire onEditorInfoChanged.
            if ((info?.inputType ?: -1) != lastInputType) {
                val presentManager = InputPresentManager.getInstance()
                val currentInputEditorInfo: EditorInfo? = getCurrentInputEditorInfo()
                presentManager.onEditorInfoChanged(currentInputEditorInfo)
            }
        } else {
            // Set before the panel start, so code called from it already sees an active session.
            hasCallStartInput = true
            (ImePanelService.imePanel as InputPanelImpl).onStartInputView(info, restarting)
            val inputConnection: InputConnection? = currentInputConnection
            if (inputConnection != null) {
                // Flag 1 is CURSOR_UPDATE_IMMEDIATE, which asks the editor for one
                // onUpdateCursorAnchorInfo call right away.
                inputConnection.requestCursorUpdates(1)
            }
            val presentManager = InputPresentManager.getInstance()
            val currentInputEditorInfo: EditorInfo? = getCurrentInputEditorInfo()
            presentManager.onEditorInfoChanged(currentInputEditorInfo)
            // The accessibility check runs 800 ms later, and it can announce the keyboard type
            // through announceKeyboardType.
            mainHandler.postDelayed(AccessibilityCheckTask(this), 800L)
            updateWindowBackground()
            ClipboardListener.instance.sendClipCandidate()
            SmsCodeManager.instance.updateSmsObserver(this)
            // Captured before the reset to 0 below, so the task still gets the value a helper set.
            val textLength = lastTextLength
            mainHandler.postDelayed(CursorPositionTask(this, textLength), 5L)
        }
        // Recorded on every start, so the next repeated start can compare input types.
        lastInputType = info?.inputType ?: -1
        lastTextLength = 0

        // A pending size update is turned into a refresh flag exactly once.
        if (LayoutFlags.pendingUpdate) {
            LayoutFlags.pendingUpdate = false
            LayoutFlags.pendingRefresh = true
        }
        // Posted, so the translate view is reset after this start has finished.
        mainHandler.post(TranslateViewResetTask)
        (ImeViewManagerLocator.getService() as ImeViewManager).refreshConfig()
        val manager: InputViewManager = viewManager
        manager.resetViews()
        manager.themeObserver.start()
        manager.skinObserver.start()
        manager.fontObserver.start()
        // Decides which background styles apply. A null theme fails both name checks and uses the
        // bottom bar style for both views; the first name matches directly, and the second name
        // matches only after the first failed.
        var useThemeBackground = false
        val theme = (SkinModuleLocator.module as SkinModuleImpl).loadCurrentThemeInfo()
        if (theme?.getmThemeInfo() != "默认") {
            val theme2 = (SkinModuleLocator.module as SkinModuleImpl).loadCurrentThemeInfo()
            if (theme2?.getmThemeInfo() == "深色") {
                useThemeBackground = true
            }
        } else {
            useThemeBackground = true
        }
        if (useThemeBackground) {
            val pictureStyle = (ViewStyleFactory.getFactory().createStyleForContext(manager.themeContext()) as ComponentFactory).createLoader("Sticker_LorlaLio_Bg") as StyleRequest
            pictureStyle.applyStyle(manager.pictureBgView)
            // The translate background uses the float style while the keyboard floats and the
            // docked style otherwise.
            if ((ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.isFloating()) {
                val translateStyle = (ViewStyleFactory.getFactory().createStyleForContext(manager.themeContext()) as ComponentFactory).createLoader("Translate_View_Bg_Float") as StyleRequest
                translateStyle.applyStyle(manager.translateBgView)
            } else {
                val translateStyle = (ViewStyleFactory.getFactory().createStyleForContext(manager.themeContext()) as ComponentFactory).createLoader("Translate_View_Bg") as StyleRequest
                translateStyle.applyStyle(manager.translateBgView)
            }
        } else {
            // Any other theme gives both background views the bottom bar layout style.
            val pictureStyle = (ViewStyleFactory.getFactory().createStyleForContext(manager.themeContext()) as ComponentFactory).createLoader("Tools_BottomBar_Layout") as StyleRequest
            pictureStyle.applyStyle(manager.pictureBgView)
            val translateStyle = (ViewStyleFactory.getFactory().createStyleForContext(manager.themeContext()) as ComponentFactory).createLoader("Tools_BottomBar_Layout") as StyleRequest
            translateStyle.applyStyle(manager.translateBgView)
        }
        val controller = candidateController
        if (controller != null) {
            val header = controller.layoutHolder
            if (header != null) {
                header.updateModel(false, true)
            }
            val candidateBar = controller.candidateBar
            if (candidateBar != null) {
                // The bar is reset before it takes the skin's colours, so the new style applies to
                // a cleared bar.
                candidateBar.resetState()
                // The bar takes the current skin's colours (its words, marks and buttons).
                candidateBar.applyThemeStyle(null)
            }
        }
        // The one-hand strip's buttons, the float bar and the adjust strip's buttons take the
        // current skin's icons too.
        manager.panelState.refreshIcons()
        manager.floatController.loadIcons()
        manager.shadowController.loadButtonIcons()
        val textController = extractTextController
        if (textController != null) {
            textController.topLayout?.applySkin()
        }
        ImeLog.info(TAG, " resetSkinView ")
        // Runs after the skin reset and does nothing unless an extract editor exists and input has
        // started.
        startExtractingText()
        // The target package task runs on the executor, off the main thread.
        JoviExecutor.ExecutorHolder.execute(TargetPkgTask(this))
        TraceUtil.end("IMEService-Trace-onStartInputView", 1L, null)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
    }

    /**
     * Refetches a 3-line, 500-character snapshot and seeds the cursor word recorder with the
     * anchor's selection. Then it passes the info to the base present. Each call starts the
     * recorder again instead of moving its cursor.
     */
    override fun onUpdateCursorAnchorInfo(info: CursorAnchorInfo?) {
        super.onUpdateCursorAnchorInfo(info)
        ImeLog.debug(TAG, "onUpdateCursorAnchorInfo")
        // Flag 1 is InputConnection.GET_TEXT_WITH_STYLES; the fetch below passes 0, so no
        // monitoring starts.
        this.extractedTextRequest.flags = 1
        this.extractedTextRequest.hintMaxLines = 3
        this.extractedTextRequest.hintMaxChars = 500
        val currentInputConnection: InputConnection? = getCurrentInputConnection()
        extractedText = currentInputConnection?.getExtractedText(this.extractedTextRequest, 0)
        // A null anchor still leaves the refreshed snapshot in place and still reaches the base
        // present.
        if (info != null) {
            val selectionStart: Int = info.selectionStart
            val recorder = PinyinController.getInstance().events
            if (recorder != null) {
                val selectionEnd: Int = info.selectionEnd
                val textInfo = SurroundingTextSnapshot(extractedText, info.selectionStart, info.selectionEnd, currentInputConnection)
                (recorder as CursorWordRecorder).initRecorder(selectionStart, selectionEnd, textInfo, getCurrentInputEditorInfo())
            }
        }
        InputPresentManager.getInstance().basePresent.onUpdateCursorAnchorInfo(info)
    }

    /**
     * Accepts monitored text updates only for the latest startExtractingText token and mirrors
     * them into the extract editor.
     */
    override fun onUpdateExtractedText(token: Int, text: ExtractedText?) {
        super.onUpdateExtractedText(token, text)
        ImeLog.debug(TAG, "onUpdateExtractedText, token = $token, text = $text")
        if (extractToken != token) {
            return
        }
        extractedText = text
        extractEditText?.setExtractedText(text)
    }

    /**
     * The framework decides whether to show the extract view only for a docked keyboard in
     * portrait or full width; a floating or narrow landscape keyboard always hides it.
     */
    override fun onUpdateExtractingVisibility(ei: EditorInfo) {
        val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        if (!config.isFloating() && (config.fullWidth || !config.landscape)) {
            super.onUpdateExtractingVisibility(ei)
        } else {
            setExtractViewShown(false)
        }
    }

    /**
     * Stores the selection, cancels pending updates, refreshes the snapshot and mirrors the
     * selection into the extract editor. It then feeds the cursor word recorder and detects manual
     * cursor moves. The present manager and checkSendText are told only while a candidate bar
     * exists. Without the static instance or an input connection it stops after storing the
     * selection.
     */
    override fun onUpdateSelection(oldSelStart: Int, oldSelEnd: Int, newSelStart: Int, newSelEnd: Int, candidatesStart: Int, candidatesEnd: Int) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd)
        selOldStart = oldSelStart
        selOldEnd = oldSelEnd
        selNewStart = newSelStart
        selNewEnd = newSelEnd
        // A selection change makes any queued update message obsolete.
        if (messageHandler.hasMessages(messageWhat)) {
            messageHandler.removeMessages(messageWhat)
        }
        val currentInputConnection: InputConnection? = getCurrentInputConnection()
        if (instance == null || currentInputConnection == null) {
            return
        }
        // Refetched first, so the clamping, the recorder and the manual-move check below all see
        // text taken after the change.
        updateExtractedText()
        val editText: ExtractEditText? = extractEditText
        var notified = false
        if (editText != null) {
            val text: ExtractedText? = extractedText
            if (text != null) {
                val startOffset = text.startOffset
                // Editor offsets are turned into offsets inside the extracted text and clamped to
                // the editor's length; for example, offset 100, new selection 130 and editor
                // length 20 give 20.
                var selStart = newSelStart - startOffset
                var selEnd = newSelEnd - startOffset
                val len = editText.text.length
                if (selStart < 0) {
                    selStart = 0
                } else if (selStart > len) {
                    selStart = len
                }
                if (selEnd < 0) {
                    selEnd = 0
                } else if (selEnd > len) {
                    selEnd = len
                }
                // Internal-change brackets stop the extract editor from reporting this selection
                // back to the input connection.
                editText.startInternalChanges()
                editText.setSelection(selStart, selEnd)
                editText.finishInternalChanges()
            }
        }
        // The same snapshot goes to the recorder and to the present manager, so both see identical
        // text and selection.
        val textInfo = SurroundingTextSnapshot(extractedText, newSelStart, newSelEnd, currentInputConnection)
        val recorder = PinyinController.getInstance().events
        if (recorder != null) {
            val currentInputEditorInfo: EditorInfo? = getCurrentInputEditorInfo()
            val presentManager = InputPresentManager.getInstance()
            val presentType = presentManager.basePresent.presentType
            if (22 == presentType) {
                presentManager.previousPresentType
            }
            val cursorWordRecorder = recorder as CursorWordRecorder
            val start: Int
            val end: Int
            // Normalise a backwards selection. For example, new 8..3 becomes start 3, end 8.
            if (newSelStart > newSelEnd) {
                start = newSelEnd
                end = newSelStart
            } else {
                end = newSelEnd
                start = newSelStart
            }
            // A different editor reseeds the recorder; otherwise it recounts the text around the
            // moved cursor.
            if (currentInputEditorInfo != null && cursorWordRecorder.isInputFieldChanged(textInfo, currentInputEditorInfo)) {
                Log.i("CursorWordRecorder", "输入框切换（callUpdateSelection）")
                cursorWordRecorder.initRecorder(start, end, textInfo, currentInputEditorInfo)
            } else if (oldSelStart != start || oldSelEnd != end) {
                cursorWordRecorder.updateCursor(start, end, textInfo)
            }
        }
        // The check also records the current length and selection, so it has to run exactly once
        // per selection update.
        val manualMove: Boolean = isManualMoveCursor(extractedText, oldSelStart, oldSelEnd, newSelStart, newSelEnd)
        ImeLog.debug(TAG, "isManualMoveCursor: $manualMove")
        if (manualMove) {
            manualMoveCursor(cursorMoveOffset)
        }
        // Without a candidate bar, the present manager gets no selection update and no send check
        // runs.
        val controller = candidateController
        if (controller != null && controller.candidateBar != null) {
            InputPresentManager.getInstance().onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, extractedText, manualMove, textInfo)
            checkSendText(oldSelStart, oldSelEnd, newSelStart, newSelEnd)
        }
    }

    /**
     * The device state manager is told about visibility only through these two callbacks.
     */
    override fun onWindowHidden() {
        DeviceStateManager.getInstance().updateImeVisible(false)
    }

    override fun onWindowShown() {
        DeviceStateManager.getInstance().updateImeVisible(true)
    }

    /**
     * Announces the current keyboard through the accessibility view for present types 2, 1, 4, 11,
     * 6, 5 and 8; any other type announces nothing.
     */
    fun announceKeyboardType() {
        val inputViewManager: InputViewManager? = viewManager
        if (inputViewManager != null) {
            val type: Int = InputPresentManager.getInstance().currentPresentType
            if (type == 2) {
                inputViewManager.accessibilityView().announceForAccessibility(getString(R.string.keyboard_switch_pinyin_9))
            } else if (type == 1) {
                inputViewManager.accessibilityView().announceForAccessibility(getString(R.string.keyboard_switch_pinyin_26))
            } else if (type == 4) {
                inputViewManager.accessibilityView().announceForAccessibility(getString(R.string.keyboard_switch_bihua))
            } else if (type == 11) {
                inputViewManager.accessibilityView().announceForAccessibility(getString(R.string.keyboard_switch_english26))
            } else if (type == 6) {
                inputViewManager.accessibilityView().announceForAccessibility(getString(R.string.keyboard_switch_hw_half))
            } else if (type == 5) {
                inputViewManager.accessibilityView().announceForAccessibility(getString(R.string.keyboard_switch_hw_full))
            } else if (type == 8) {
                inputViewManager.accessibilityView().announceForAccessibility(getString(R.string.keyboard_switch_number))
            }
        }
    }

    /**
     * Called on the first start of a session, so the engine freed two minutes after the last
     * finish stays loaded.
     */
    fun cancelRelease() {
        LoaderThreads.getInstance().coreHandler.removeCallbacks(releaseTask)
    }

    /**
     * On the first call it loads the symbol, create, core and sound hosts and clears needLoadCore.
     * Later calls reload core and sounds only after hideWindow has set needLoadCore. Example:
     * onCreate loads four hosts, the first showWindow loads none, and after a hide the next
     * showWindow loads two.
     */
    private fun loadResources() {
        if (firstLoad) {
            firstLoad = false
            needLoadCore = false
            LoaderHandler.getInstance().loadHost("load_symbol")
            LoaderHandler.getInstance().loadHost("load_create")
            LoaderHandler.getInstance().loadHost("load_imecore")
            LoaderHandler.getInstance().loadHost("load_sounds")
        }
        // Also reached after the first-load branch, which has already cleared the flag, so core
        // and sounds are not loaded twice.
        if (needLoadCore) {
            needLoadCore = false
            LoaderHandler.getInstance().loadHost("load_imecore")
            LoaderHandler.getInstance().loadHost("load_sounds")
        }
    }

    /**
     * Reports a send through the plugin agent; checkSendText calls it before sendTextAndClear.
     */
    private fun sendEvent() {
        PluginAgent.aop("collection", "10089", "send", this, arrayOf<Any?>())
        ImeLog.debug(TAG, "sendEvent  send")
    }

    /**
     * Installs the view and then fits the framework window around it: the view is bottom-aligned,
     * the window is made full height and the input area is sized.
     */
    override fun setInputView(view: View) {
        ImeLog.debug(TAG, "service setInputView")
        // A view can have only one parent, so it is removed from its old one before the framework
        // adds it again.
        if (view.parent != null && view.parent is ViewGroup) {
            (view.parent as ViewGroup).removeView(view)
        }
        super.setInputView(view)
        // Both areas are looked up by the framework's ids; updateWindowBackground adds the dim
        // view into extractArea.
        inputArea = window.window?.findViewById<View>(android.R.id.inputArea) as ViewGroup?
        val area: ViewGroup? = inputArea
        area?.setOnTouchListener(ImeTouchListener(this))
        val window2Window: Window = window.window ?: throw NullPointerException()
        extractArea = window2Window.findViewById(android.R.id.extractArea)
        // 80 is Gravity.BOTTOM, so the keyboard sits at the bottom of the full-height window.
        ImeUtils.setLayoutGravity(view, 80)
        val window3Window = window.window!!
        val attributes = window3Window.attributes
        // -1 is MATCH_PARENT, and the attributes are written back only when they differ.
        if (attributes.height != -1) {
            attributes.height = -1
            window3Window.attributes = attributes
        }
        updateInputAreaHeight()
    }

    /**
     * The first show of a session reloads resources, registers the init task for the core host,
     * refreshes config, skin and cutout and starts background checks. super.showWindow runs last,
     * after this setup. Later shows in the same session go straight to the framework.
     */
    override fun showWindow(showInput: Boolean) {
        ImeLog.debug(TAG, "showWindow mHasCallStartInput = $hasCallStartInput")
        TranslatePresenter.translateView?.clearFocus()
        if (!hasCallStartInput) {
            LaunchTimer.getInstance().start("keyboard_show")
            // Makes onStartInputView fetch a fresh snapshot for the new session.
            extractedText = null
            windowShowing = true
            loadResources()
            // Registered after loadResources, under the core host that loadResources may have just
            // loaded.
            LoaderHandler.getInstance().registerMultiHost("load_imecore", ImeInitTask(this))
            mainHandler.post(PermissionCheckTask(this))
            JoviExecutor.ExecutorHolder.execute(SettingsSyncTask)
            DisplayUtils.updateSplitScreenState(this)
            DisplayUtils.isCurvedScreen()
            (ImeViewManagerLocator.getService() as ImeViewManager).addListener(configListener)
            (ImeViewManagerLocator.getService() as ImeViewManager).refreshConfig()
            // Transparent mode loads the game theme skin; any other mode reloads the current skin.
            if ((ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.isTransparentMode()) {
                (SkinModuleLocator.module as SkinModuleImpl).updateSkinConfig(SkinPaths.gameThemeInfoPath, false)
            } else {
                (SkinModuleLocator.module as SkinModuleImpl).updateSkinConfig(null, false)
            }
            updateDisplayCutout()
            if ((ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.isTransparentMode()) {
                mainHandler.post(DeviceStateChecker)
            }
            // The offline voice task receives a weak reference to the service.
            val reference = WeakReference(this)
            JoviExecutor.ExecutorHolder.execute(OfflineVoiceUpdateTask(this, reference))
        }
        super.showWindow(showInput)
    }

    /**
     * Present type 5 puts the dim view into the extract area and uses the dim drawable as the
     * window background. Every other type removes the dim view and sets a transparent background.
     * The parent checks keep repeated calls from adding or removing the view twice.
     */
    private fun updateWindowBackground() {
        if (window == null) {
            return
        }
        if (window.window == null) {
            return
        }
        ImeLog.debug(TAG, "PresentType == " + InputPresentManager.getInstance().currentPresentType)
        val type: Int = InputPresentManager.getInstance().currentPresentType
        if (type == 5) {
            if (dimView?.parent == null) {
                val area: View? = extractArea
                if (area != null) {
                    (area as ViewGroup).addView(dimView)
                }
            }
            window.window!!.setBackgroundDrawable(dimDrawable)
        } else {
            if (dimView?.parent != null) {
                val area: View? = extractArea
                if (area != null) {
                    (area as ViewGroup).removeView(dimView)
                }
            }
            window.window!!.setBackgroundDrawable(ColorDrawable(0))
        }
    }

    /**
     * Each framework fullscreen re-evaluation also re-sizes the input area.
     */
    override fun updateFullscreenMode() {
        super.updateFullscreenMode()
        updateInputAreaHeight()
    }

    /**
     * Starts monitored extraction for the extract editor with a new token and loads the snapshot
     * into it. The editor is disabled and emptied when no text comes back. Without an extract
     * editor, or before input has started, it does nothing.
     */
    private fun startExtractingText() {
        val editText: ExtractEditText? = this.extractEditText
        if (editText == null || !currentInputStarted) {
            return
        }
        // A new token makes onUpdateExtractedText ignore updates from earlier requests.
        extractToken++
        val request = ExtractedTextRequest()
        request.token = extractToken
        request.flags = 1
        request.hintMaxLines = 6
        request.hintMaxChars = 1000
        val inputConnection: InputConnection? = currentInputConnection
        // Flag 1 is GET_EXTRACTED_TEXT_MONITOR, so later changes arrive in onUpdateExtractedText
        // with this request's token.
        extractedText = inputConnection?.getExtractedText(request, 1)
        if (extractedText == null || inputConnection == null) {
            Log.e(TAG, "Unexpected null in startExtractingText : mExtractedText = " + extractedText + ", input connection = " + inputConnection)
        }
        val ei = getCurrentInputEditorInfo()
        // finally pairs finishInternalChanges with the start even if applying the editor info
        // throws.
        try {
            editText.startInternalChanges()
            // Example: 0x40001 (text class with the IME multi-line flag) becomes 0x60001 in the
            // extract editor.
            val inputType = ei.inputType
            // A multi-line text field also gets the multi-line flag in the extract editor.
            editText.inputType = if ((inputType and 0xf) == 1 && (0x40000 and inputType) != 0) inputType or 0x20000 else inputType
            editText.hint = ei.hintText
            if (extractedText != null) {
                editText.isEnabled = true
                editText.setExtractedText(extractedText)
            } else {
                editText.isEnabled = false
                editText.setText("")
            }
        } finally {
            editText.finishInternalChanges()
        }
    }

    fun postIdleTask() {
        mainHandler.post(FirstUseTimeTask)
    }

    /**
     * A one-shot fetch without monitoring, so it leaves the token check in onUpdateExtractedText
     * unaffected.
     */
    private fun updateExtractedText() {
        extractedTextRequest.flags = 1
        extractedTextRequest.hintMaxLines = 3
        extractedTextRequest.hintMaxChars = 500
        val currentInputConnection: InputConnection? = getCurrentInputConnection()
        val text: ExtractedText? = currentInputConnection?.getExtractedText(extractedTextRequest, 0)
        extractedText = text
    }

    /**
     * From API 28, a narrow landscape keyboard lays out into the short-edge cutout with stable
     * full-screen layout flags; every other layout restores the defaults. Below API 28 nothing
     * changes.
     */
    fun updateDisplayCutout() {
        val window = getWindow() ?: return
        val window2 = window.window ?: return
        val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        if (Build.VERSION.SDK_INT >= 28) {
            // 1280 is SYSTEM_UI_FLAG_LAYOUT_STABLE together with SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.
            if (config.landscape && !config.fullWidth) {
                val attributes = window2.attributes
                attributes.layoutInDisplayCutoutMode = 1 // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window2.attributes = attributes
                val decorView = window2.decorView
                decorView.systemUiVisibility = 1280
            } else {
                val attributes2 = window2.attributes
                attributes2.layoutInDisplayCutoutMode = 0 // LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
                window2.attributes = attributes2
                val decorView2 = window2.decorView
                decorView2.systemUiVisibility = 0
            }
        }
    }

    /**
     * In fullscreen mode the area wraps its content (-2); otherwise it fills the window (-1).
     */
    private fun updateInputAreaHeight() {
        val area = inputArea
        if (area != null) {
            if (this.isFullscreenMode) {
                ImeUtils.setLayoutHeight(area, -2)
            } else {
                ImeUtils.setLayoutHeight(area, -1)
            }
        }
    }

    fun getMainHandler(): Handler {
        return mainHandler
    }

    fun hasCallStartInput(): Boolean {
        return hasCallStartInput
    }

    fun getExtractedText(): ExtractedText? {
        return extractedText
    }

    fun getViewManager(): InputViewManager {
        return viewManager
    }

    fun isProcessKeyEvent(): Boolean {
        return processKeyEvent
    }

    fun getCandidateController(): CandidatePresenter? {
        return candidateController
    }

    fun setProcessKeyEvent(isProcessKeyEvent: Boolean) {
        processKeyEvent = isProcessKeyEvent
    }

    fun setKeepPermissionDialog(keep: Boolean) {
        keepPermissionDialog = keep
    }

    fun getMessageWhat(): Int {
        return messageWhat
    }

    fun getService(): InputMethodService {
        return this
    }

    /**
     * Returns an empty string when the panel's service is not running or has no editor info.
     */
    fun getCurrentPackageName(): String {
        var info: EditorInfo? = null
        var name = ""
        if ((ImePanelService.imePanel as InputPanelImpl).isServiceRunning()) {
            val service = (ImePanelService.imePanel as InputPanelImpl).getInputMethodService()
            if (service != null) {
                info = service.currentInputEditorInfo
            }
            if (info != null) {
                name = info.packageName
            }
        }
        return name
    }

    /**
     * Resets the external keyboard status and asks the framework to show the keyboard. Catching
     * Throwable means any failure of requestShowSelf, errors included, falls back to
     * showWindow(true).
     */
    fun showIme(flags: Int) {
        ImeLog.debug(TAG, "showIME:$flags")
        (ImeSettingLocator.getService() as SettingsServiceImpl).setIntSetting("external_keyboard_status", 0)
        try {
            requestShowSelf(flags)
        } catch (e: Throwable) {
            showWindow(true)
        }
    }

    /**
     * After a present switch it highlights the header and swaps the window background (dim for
     * present 5). Then it refreshes the bar background and the view config, in that order.
     */
    fun onShowInputPresentChanged(oldP: InputPresent, newP: InputPresent) {
        PluginAgent.aop(TAG, "onShowInputPresentChanged", null, this, arrayOf<Any?>(oldP, newP))
        ImeLog.info(TAG, "onShowInputPresentChanged oldP = " + oldP.presentType + ", newP = " + newP.presentType)
        val controller = candidateController
        if (controller != null) {
            val header = controller.layoutHolder
            if (header != null) {
                header.highlightSelected()
            }
        }
        updateWindowBackground()
        updateBarBackground()
        (ImeViewManagerLocator.getService() as ImeViewManager).refreshConfig()
    }

    /** The face panel switches its present again when its face type changes. */
    fun switchPresent(oldP: InputPresent?, newP: InputPresent) {
        onShowInputPresentChanged(oldP ?: newP, newP)
    }

    /**
     * Pops until the stack is empty, then sets stackCleared; an empty stack is only marked.
     */
    fun clearPresents() {
        val presentManager = InputPresentManager.getInstance()
        while (!presentManager.getPresentStack().empty()) {
            presentManager.popPresent()
        }
        presentManager.stackCleared = true
    }

    /**
     * Touches outside the keyboard are ignored while the view manager intercepts them. A press
     * (ACTION_DOWN, 0) goes back one present if the base present asks for it; only that case
     * returns true.
     */
    fun onTouchOutside(view: View?, event: MotionEvent): Boolean {
        ImeLog.debug(TAG, "onTouchOutSide")
        val inputViewManager: InputViewManager? = viewManager
        if (inputViewManager != null) {
            if (inputViewManager.isTouchIntercepted()) {
                return false
            }
            val root: InputPresent = InputPresentManager.getInstance().basePresent
            if (event.action == 0 && root.goBackIfTouchOutside()) {
                InputPresentManager.getInstance().handleBack()
                return true
            }
        }
        return false
    }

    /**
     * Like showIme: if requestHideSelf throws, the window is hidden directly.
     */
    fun hideIme(flags: Int) {
        ImeLog.debug(TAG, "hideIme:$flags")
        try {
            requestHideSelf(flags)
        } catch (e: Throwable) {
            hideWindow()
        }
    }

    /**
     * Fires when the selection end drops from a positive value to 0; for example, old end 12 and
     * new end 0 reports the send and clears.
     */
    fun checkSendText(oldSelStart: Int, oldSelEnd: Int, newSelStart: Int, newSelEnd: Int) {
        if (oldSelEnd > 0 && newSelEnd == 0) {
            sendEvent()
            sendTextAndClear()
        }
    }

    /**
     * Decides whether the user moved a collapsed cursor without changing the text, and stores the
     * current length and extracted selection for the next call. The length comes from text, but
     * the selection comes from the service's extractedText, which must be non-null whenever text
     * has content.
     */
    fun isManualMoveCursor(text: ExtractedText?, oldSelStart: Int, oldSelEnd: Int, newSelStart: Int, newSelEnd: Int): Boolean {
        var isManual = false
        if (text != null) {
            val content: CharSequence? = text.text
            if (content != null) {
                val current: ExtractedText = extractedText!!
                val selectionStart = current.selectionStart
                val selectionEnd = current.selectionEnd
                // A collapsed cursor that stays in place returns before the stored length and
                // selection are updated.
                if (oldSelStart == newSelStart && oldSelStart == oldSelEnd) {
                    return false
                }
                val length = content.length
                // Example: text of length 5 with lastTextLength 5 and a last selection of 5;
                // cursor 5 to 2 with extracted selection 2..2 counts as manual.
                if (length > 0 && lastTextLength == length && oldSelEnd == oldSelStart && newSelEnd == newSelStart && oldSelStart != newSelStart && selectionStart == selectionEnd
                    && lastSelectionStart != selectionStart && lastSelectionEnd != selectionEnd) {
                    isManual = true
                }
                if (isManual) {
                    NewFunctionGuideDialog.showGuide(2)
                    // In that example the offset is 2 - 5 = -3.
                    cursorMoveOffset = selectionStart - lastSelectionStart
                }
                // Stored for every non-empty text that reaches this point, whether the move was
                // manual or not.
                lastTextLength = length
                lastSelectionStart = selectionStart
                lastSelectionEnd = selectionEnd
                return isManual
            }
        }
        return false
    }

    /**
     * Binds a new extract editor and action button, labels the button and starts extraction. It
     * does nothing unless both the editor and the button differ from the current ones.
     */
    fun setExtractView(editText: ExtractEditText?, button: MExtractButton?) {
        // The old editor is unbound before the new one is bound, so only one editor is tied to the
        // service.
        if (editText != extractEditText && extractButton != button) {
            ExtractTextBinder.bind(extractEditText, null)
            extractEditText = editText
            extractButton = button
            ExtractTextBinder.bind(extractEditText, this)
            if (getCurrentInputEditorInfo() != null && button != null) {
                val ei: EditorInfo = getCurrentInputEditorInfo()
                // The button shows the editor's own action label when it is non-empty, and
                // otherwise the text for the masked action.
                val actionId = ei.imeOptions and 0xff
                ImeLog.info(TAG, "EditorInfo:actionId==$actionId")
                val actionLabel: CharSequence? = ei.actionLabel
                if (actionLabel != null) {
                    if (actionLabel.length > 0) {
                        button.setText(ei.actionLabel)
                    } else {
                        button.setText(getTextForImeAction(actionId))
                    }
                } else {
                    button.setText(getTextForImeAction(actionId))
                }
            } else if (button != null) {
                // With no editor info the button falls back to action 1, which getTextForImeAction
                // maps to the done label.
                button.setText(getTextForImeAction(1))
            }
            // Loads the current text into the new editor under a new token.
            startExtractingText()
        }
    }

    /**
     * Only reports the offset through the plugin agent.
     */
    fun manualMoveCursor(offset: Int) {
        PluginAgent.aop(TAG, "manualMoveCursor", null, this, arrayOf<Any?>(offset))
    }

    /**
     * The framework never enters its fullscreen extract mode on its own evaluation.
     */
    override fun onEvaluateFullscreenMode(): Boolean {
        return false
    }

    /**
     * Only reports through the plugin agent.
     */
    fun sendTextAndClear() {
        PluginAgent.aop(TAG, "sendTextAndClear", null, this, arrayOf<Any?>())
    }

    // The forms under which the app.core.config helpers (InputPanelImpl, ImeHandler, ...) reach
    // the members above.
    val handler: Handler
        get() = mainHandler

    /**
     * Asks the system battery service on every read.
     */
    val isCharging: Boolean
        get() = (getSystemService(BATTERY_SERVICE) as BatteryManager).isCharging

    /**
     * Both message getters return the same id that messageHandler's updates use.
     */
    fun getInputMessageId(): Int = messageWhat

    fun getTimerMessage(): Int = messageWhat

    fun getTimerDelay(): Long = updateDelay

    fun getSurroundingText(): ExtractedText? = extractedText

    fun isInputStarted(): Boolean = hasCallStartInput

    /**
     * Reports the framework's input-started state, unlike isInputStarted, which reports the
     * service's own session flag.
     */
    fun isInputActive(): Boolean = currentInputStarted

    fun isKeyboardShown(): Boolean = isInputViewShown

    fun getInputMethodService(): InputMethodService = this

    /**
     * The candidate controller serves as the top bar.
     */
    fun getTopBar(): TopBar? = candidateController

    fun getCandidateView(): InputViewManager = viewManager

    /**
     * The action value is passed through as hideIme's flags.
     */
    fun setInputAction(action: Int) {
        hideIme(action)
    }

    fun setInputMode(mode: Int) {
        showIme(mode)
    }

    fun dismissPanel() {
        hideIme(0)
    }

    fun setRestarting(restarting: Boolean) {
        restartRequested = restarting
    }

    /**
     * The flag's only effect is through this getter and setRectifyPending.
     */
    fun isRectifying(): Boolean = rectifyPending

    fun setRectifyPending(pending: Boolean) {
        rectifyPending = pending
    }
}
