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
import com.vivo.ai.ime.assistant.AssistantModuleImpl
import com.vivo.ai.ime.common_engine.core.CommonCore
import com.vivo.ai.ime.engine.impl.CursorChange
import app.core.loader.CursorWordRecorder
import com.vivo.ai.ime.engine.impl.EngineInputTracker
import com.vivo.ai.ime.engine.impl.EngineModuleImpl
import com.vivo.ai.ime.expression.ExpressionModuleImpl
import com.vivo.ai.ime.feature.FeatureModuleImpl
import com.vivo.ai.ime.keyboard.main.KeyboardModuleImpl
import com.vivo.ai.ime.keyboard.symbol.SymbolModuleImpl
import com.vivo.ai.ime.keyboard.voice.VoiceModuleImpl
import com.vivo.ai.ime.main.config.ConfigManagerImpl
import com.vivo.ai.ime.main.dialog.LanguageSwitchDialog
import com.vivo.ai.ime.main.dialog.LongPressSpaceGuideView
import com.vivo.ai.ime.main.dialog.PermissionDialog
import com.vivo.ai.ime.main.dialog.PermissionRectifyDialog
import com.vivo.ai.ime.main.display.MultiScreenManager
import com.vivo.ai.ime.main.headerbar.ExtractTextController
import com.vivo.ai.ime.main.headerbar.MExtractButton
import com.vivo.ai.ime.main.helper.ClipboardHelper
import com.vivo.ai.ime.main.helper.VerifyCodeHelper
import com.vivo.ai.ime.main.helper.VerifyCodeInfo
import com.vivo.ai.ime.main.window.ImeWindowController
import com.vivo.ai.ime.main.window.WindowStatus
import com.vivo.ai.ime.module.MainThreadScheduler
import com.vivo.ai.ime.module.api.assistant.IAssistantModule
import com.vivo.ai.ime.module.api.core.CoreServices
import com.vivo.ai.ime.module.api.core.ICursorWordRecorder
import com.vivo.ai.ime.module.api.engine.IEngineModule
import com.vivo.ai.ime.module.api.expression.IExpressionModule
import com.vivo.ai.ime.module.api.feature.IFeatureModule
import com.vivo.ai.ime.module.api.keyboard.IExternalKeyboardModule
import com.vivo.ai.ime.module.api.keyboard.IKeyboardModule
import com.vivo.ai.ime.module.api.keyboard.ISymbolModule
import com.vivo.ai.ime.module.api.keyboard.IVoiceModule
import com.vivo.ai.ime.module.api.lifecycle.ModuleLifecycle
import com.vivo.ai.ime.module.api.panel.IAppRoot
import com.vivo.ai.ime.module.api.panel.IInputServiceManager
import com.vivo.ai.ime.module.api.panel.IInputViewManager
import com.vivo.ai.ime.module.api.panel.IPresentManager
import com.vivo.ai.ime.module.api.panel.IWindowController
import com.vivo.ai.ime.module.api.panel.InputTextInfo
import com.vivo.ai.ime.module.api.panel.config.IConfigManager
import com.vivo.ai.ime.module.api.panel.config.ScreenInfo
import com.vivo.ai.ime.module.api.rtpicture.IRTPictureModule
import com.vivo.ai.ime.module.api.search.ISearchModule
import com.vivo.ai.ime.module.api.setting.ISettingModule
import com.vivo.ai.ime.module.api.skin.ISkinManager
import com.vivo.ai.ime.module.api.skin.ISkinModule
import com.vivo.ai.ime.module.api.skin.ISkinSwitch
import com.vivo.ai.ime.module.api.skin.SkinConstants
import com.vivo.ai.ime.module.api.sticker.IStickerModule
import com.vivo.ai.ime.module.api.tools.IServiceObserverRegistry
import com.vivo.ai.ime.module.api.tools.IToolsService
import com.vivo.ai.ime.module.api.tools.ITranslateModule
import com.vivo.ai.ime.rtpicture.RTPictureModuleImpl
import com.vivo.ai.ime.rtpicture.manager.RTPictureManager
import com.vivo.ai.ime.search.SearchModuleImpl
import com.vivo.ai.ime.setting.SettingModuleImpl
import com.vivo.ai.ime.skin.skinentrance.view.ISkinSwitchImpl
import app.skin.bootstrap.SkinModuleImpl
import com.vivo.ai.ime.skincore.loader.SkinLoader
import com.vivo.ai.ime.skincore.style.SkinStyle
import com.vivo.ai.ime.state.WindowStateManager
import com.vivo.ai.ime.sticker.StickerModuleImpl
import com.vivo.ai.ime.storage.ImeStorage
import com.vivo.ai.ime.thread.ImeThreadPool
import com.vivo.ai.ime.thread.JoviSingleThreadPool
import com.vivo.ai.ime.thread.ResourceLoader
import com.vivo.ai.ime.tools.ServiceObserverRegistry
import com.vivo.ai.ime.tools.ToolsServiceImpl
import com.vivo.ai.ime.tools.TranslateModule
import com.vivo.ai.ime.tools.view.util.ViewUtils
import com.vivo.ai.ime.ui.dialog.FuncConfigShieldDialog
import com.vivo.ai.ime.ui.dialog.LongPressFloatBarGuideView
import com.vivo.ai.ime.ui.dialog.NewFunctionGuideDialog
import com.vivo.ai.ime.ui.panel.CandidateController
import com.vivo.ai.ime.ui.panel.view.assist.AssistBarManager
import com.vivo.ai.ime.ui.panel.view.headerbar.HeaderBarView
import com.vivo.ai.ime.ui.panel.view.translate.manager.TranslateManager
import com.vivo.ai.ime.util.DisplayState
import com.vivo.ai.ime.util.ExtractTextBinder
import app.util3.ImeLog
import com.vivo.ai.ime.util.ScreenShapeUtils
import com.vivo.ai.ime.util.ScreenUtils
import app.util3.SystemUtils
import com.vivo.ai.ime.util.Trace
import com.vivo.ai.ime.util.TraceRecorder
import com.vivo.ai.ime.vcodeless.PluginAgent
import com.vivo.external.ExternalKeyboardModuleImpl
import java.lang.ref.WeakReference
import java.lang.reflect.Field

class IMEService : InputMethodService() {

    companion object {
        private const val TAG = "IMEService"

        /**
         * This is set in onCreate and cleared in onDestroy. onUpdateSelection returns early while
         * it is null.
         */
        @JvmField
        var instance: IMEService? = null

        @JvmStatic
        fun getInstance(): IMEService? {
            return instance
        }
    }

    var headerBar: HeaderBarView? = null

    var leftBar: HeaderBarView? = null

    var rightBar: HeaderBarView? = null

    var extractTextController: ExtractTextController? = null

    /**
     * This is set on the first onStartInputView after showWindow and cleared in onFinishInputView.
     * It separates a session's first start from restarts.
     */
    private var hasCallStartInput: Boolean = false

    private var processKeyEvent: Boolean = false

    var dimDrawable: LayerDrawable? = null

    /**
     * This is set when showWindow first runs for a session and cleared in hideWindow. onKeyDown
     * uses it to decide whether to show the window.
     */
    var windowShowing: Boolean = false

    private var keepPermissionDialog: Boolean = false

    private var extractedText: ExtractedText? = null

    /**
     * The token is bumped for each startExtractingText request. onUpdateExtractedText drops
     * updates carrying any other token, so replies to an older request never overwrite newer text.
     */
    var extractToken: Int = 0

    var extractEditText: ExtractEditText? = null

    val statusUpdater = DelayedStatusUpdater(this)

    var selOldStart: Int = 0

    var selOldEnd: Int = 0

    var selNewStart: Int = 0

    var selNewEnd: Int = 0

    /**
     * This message is removed on every selection update and when the input view finishes.
     */
    private val messageWhat = 1001

    private val updateDelay = 100L

    private val messageHandler = ImeHandler(this, Looper.getMainLooper())

    /**
     * 120000 ms is two minutes. The release runs that long after an input view finishes, unless a
     * new input starts first.
     */
    private val releaseDelay = 120000L

    private val releaseTask: Runnable = ReleaseTask

    private val moduleListener = ModuleStateListener(this)

    private var firstLoad = true

    private var needLoadCore = true

    val windowStateListener = WindowStateListener(this)

    /**
     * This is true only while onDestroy runs.
     */
    private var isDestroying = false

    private val configListener = ConfigChangeListener(this)

    /**
     * This is a shared request used by updateExtractedText and onUpdateCursorAnchorInfo. Those
     * calls pass flags 0, so they take a one-off snapshot (3 lines / 500 chars) without starting
     * monitoring and without touching extractToken.
     */
    private val extractedTextRequest = ExtractedTextRequest()
    /**
     * -1 means no input type has been seen yet.
     */
    private var lastInputType = -1
    private var viewManager = InputViewManager()
    /**
     * 0x22000000 is black at alpha 0x22 (34/255).
     */
    private val dimColor = 570425344
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * This is the text length seen by the last manual-move check. It is zeroed on each
     * onStartInputView.
     */
    var lastTextLength = 0
    private var cursorMoveOffset = 0
    private var lastSelectionStart = 0
    private var lastSelectionEnd = 0
    private var extractButton: MExtractButton? = null
    var inputArea: ViewGroup? = null
    private var extractArea: View? = null
    private var dimView: View? = null
    private var candidateController: CandidateController? = null

    /**
     * The bars are opaque only when modeInfo is disabled and the layout is not landscape-and-wide.
     * For example, landscape with wideLayout makes them transparent.
     */
    fun updateBarBackground() {
        val config = (IConfigManager.get() as ConfigManagerImpl).config
        if (!config.modeInfo.enabled && (!config.landscape || !config.wideLayout)) {
            val controller = candidateController
            if (controller != null) {
                controller.transparent = false
                val header = controller.header
                if (header != null) {
                    header.updateBackground(controller.transparent, false)
                }
            }
            leftBar?.setTransparent(false)
            rightBar?.setTransparent(false)
        } else {
            val controller = candidateController
            if (controller != null) {
                controller.transparent = true
                val header = controller.header
                if (header != null) {
                    header.updateBackground(controller.transparent, false)
                }
            }
            headerBar?.setTransparent(true)
            leftBar?.setTransparent(true)
            rightBar?.setTransparent(true)
        }
    }

    override fun getTextForImeAction(imeOptions: Int): CharSequence {
        // 0xff is IME_MASK_ACTION. 0 (unspecified) and 1 (none) map to done, 5 to next and 7 to
        // previous. Other actions use the platform text.
        val textForImeAction: CharSequence = when (imeOptions and 0xff) {
            0, 1 -> getText(R.string.ime_action_done)
            5 -> getText(R.string.ime_action_next)
            7 -> getText(R.string.ime_action_previous)
            else -> super.getTextForImeAction(imeOptions)
        }
        return textForImeAction
    }

    /**
     * needLoadCore is re-armed so the next showWindow reloads the core and sound resources.
     */
    override fun hideWindow() {
        (ISkinModule.get() as SkinModuleImpl).onHideWindow()
        super.hideWindow()
        ImeLog.info(TAG, "hideWindow()")
        windowShowing = false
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
     * This reports the dialog's own state, not the windowShowing field.
     */
    fun isWindowShowing(): Boolean {
        return window.isShowing
    }

    /**
     * The word manager is marked loaded even when the native pointer is invalid, so later calls do
     * not retry.
     */
    fun loadEngineResources() {
        ImeLog.info(TAG, "loadEngineResources begin")
        if ((IEngineModule.get() as EngineModuleImpl).isEngineEnabled()) {
            val engineModule = IEngineModule.get() as EngineModuleImpl
            if (!engineModule.isWordManagerLoaded()) {
                val commonCore: CommonCore = CommonCore.getInstance()
                if (commonCore.isEnginePtrValid()) {
                    CommonCore.engine_load_word_manager(commonCore.mPtr)
                }
                engineModule.setWordManagerLoaded(true)
            }
        }
        ImeLog.info(TAG, "loadEngineResources end")
    }

    /**
     * When the keyboard view is not shown, the insets computed by super are kept unchanged.
     */
    override fun onComputeInsets(outInsets: InputMethodService.Insets) {
        super.onComputeInsets(outInsets)
        val inputViewManager = IInputViewManager.get()
        if (inputViewManager != null) {
            if (!viewManager.keyboardView().isShown) {
                return
            }
            // 3 is Insets.TOUCHABLE_INSETS_REGION, so only touchableRegion receives touches and
            // the rest passes through to the app.
            outInsets.touchableInsets = 3
            val config = (IConfigManager.get() as ConfigManagerImpl).config
            val root: IAppRoot = PresentManager.getInstance().mRootProvider
            val pos = IntArray(2)
            val mainLayout = (inputViewManager as InputViewManager).mainLayout
            mainLayout?.getLocationInWindow(pos)
            // A docked layout that reports a top of 0 or less gets its top estimated from the
            // input area instead. For example, an input area of 2000 with a keyboard height of 800
            // gives 1200. inputArea is set in setInputView.
            if (!config.isFloating() && pos[1] < 1) {
                pos[1] = inputArea!!.height - config.keyboardHeight()
            }
            // The content top sits one pixel below the keyboard top. For example, 1200 gives 1201.
            val contentTop: Int = pos[1] + 1
            if (root.isFullTouchMode()) {
                outInsets.touchableRegion.set(0, 0, ScreenInfo.screenWidth, ScreenInfo.screenHeight)
            } else if (!PresentManager.getInstance().currentRoot().isFullTouchMode() && !LongPressSpaceGuideView.isShowing() && !LongPressFloatBarGuideView.isShowing()) {
                val rect = Rect(pos[0], pos[1], config.keyboardWidth() + pos[0], config.keyboardHeight() + pos[1])
                outInsets.touchableRegion.union(rect)
            } else {
                outInsets.touchableRegion.set(0, 0, ScreenInfo.screenWidth, ScreenInfo.screenHeight)
            }
            ImeLog.debug(TAG, "onComputeInsets touchableRegion = " + outInsets.touchableRegion)
            // Only a plain docked keyboard pushes app content up to the keyboard top. Full-screen,
            // transparent, split or landscape full-width layouts report the decor height, or 0
            // with no decor, as the inset.
            if (!WindowStatus.getInstance().fullScreenWindow && !config.isTransparentMode() && !config.isSplitMode() && (!config.landscape || !config.fullWidth)) {
                outInsets.contentTopInsets = contentTop
                outInsets.visibleTopInsets = contentTop
            } else {
                val decorView: View? = window.window?.decorView
                outInsets.contentTopInsets = if (decorView != null) decorView.height else 0
                outInsets.visibleTopInsets = if (decorView != null) decorView.height else 0
            }
            ImeLog.debug(TAG, "onComputeInsets contentTopInsets = " + outInsets.contentTopInsets)
        }
    }

    /**
     * super is not called, so the platform's default layout sizing of the input window is not
     * applied. Only logging happens here.
     */
    override fun onConfigureWindow(win: Window, isFullscreen: Boolean, isCandidatesOnly: Boolean) {
        ImeLog.debug(TAG, "onConfigureWindow: isFullscreen = $isFullscreen")
    }

    /**
     * enableHardwareAcceleration has to run before super.onCreate creates the soft-input window.
     */
    override fun onCreate() {
        TraceRecorder.getInstance().record("service_launch")
        Trace.begin("IMEService-Trace-onCreate")
        ImeLog.info(TAG, "onCreate():  pid = ${android.os.Process.myPid()}")
        enableHardwareAcceleration()
        super.onCreate()
        instance = this
        Trace.begin("IMEService-unInstallCheck")
        Trace.end("IMEService-unInstallCheck")
        ModuleLifecycle.Holder.instance.addListener(moduleListener)

        PluginAgent.gOpen = true
        window.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Read the status bar height from the internal dimension resource.
        var statusBarHeight: Int
        try {
            val c: Class<*> = Class.forName("com.android.internal.R\$dimen")
            val obj: Any = c.newInstance()
            val field: Field = c.getField("status_bar_height")
            statusBarHeight = resources.getDimensionPixelSize(field[obj].toString().toInt())
        } catch (e2: Exception) {
            e2.printStackTrace()
            // Any reflection failure leaves the status bar height at 0.
            statusBarHeight = 0
        }
        ScreenUtils.statusBarHeight = statusBarHeight
        loadResources()
        ClipboardHelper.getInstance().init(this)
        ResourceLoader.getInstance().register("load_create", CreateLoadTask)
        ViewUtils.mainHandler().post(CreateRunnable(this))
        (IServiceObserverRegistry.get() as ServiceObserverRegistry).register(this)
        Trace.endWithThreshold("IMEService-Trace-onCreate", 1L, null)
    }

    /**
     * The three bars, the candidate controller and the extract controller are created once and
     * reused across calls. The dim view and drawable are rebuilt and the presents are registered
     * on every call.
     */
    override fun onCreateInputView(): View {
        ImeLog.info(TAG, "service onCreateInputView")
        ImeLog.debug(TAG, "initDefaultView")
        viewManager.ensureInit()
        if (headerBar == null) {
            headerBar = HeaderBarView(baseContext, 1)
            val manager: InputViewManager = viewManager
            val layout = headerBar!!.layout
            manager.ensureInit()
            ViewUtils.addToContainer(layout, manager.headerContainer, ScreenInfo.headerParams)
            manager.headerView = layout
        }
        if (leftBar == null) {
            leftBar = HeaderBarView(baseContext, 2)
            val manager2: InputViewManager = viewManager
            val layout2 = leftBar!!.layout
            manager2.ensureInit()
            ViewUtils.addToSideContainer(layout2, manager2.leftSideContainer, ScreenInfo.leftParams)
            manager2.leftSideView = layout2
        }
        if (rightBar == null) {
            rightBar = HeaderBarView(baseContext, 3)
            val manager3: InputViewManager = viewManager
            val layout3 = rightBar!!.layout
            manager3.ensureInit()
            ViewUtils.addToSideContainer(layout3, manager3.rightSideContainer, ScreenInfo.rightParams)
            manager3.rightSideView = layout3
        }
        if (candidateController == null) {
            candidateController = CandidateController
            candidateController!!.init(this)
        }
        if (extractTextController == null) {
            extractTextController = ExtractTextController()
            extractTextController!!.attach(this, true)
        }
        AssistBarManager.init(this)
        dimView = View(this)
        val view: View? = dimView
        if (view != null) {
            view.setBackgroundColor(this.dimColor)
        }
        dimDrawable = LayerDrawable(arrayOf<Drawable>(ColorDrawable(this.dimColor)))
        (IInputServiceManager.get() as InputServiceManager).registerPresent(PresentManager.getDefaultPresent())
        (IInputServiceManager.get() as InputServiceManager).registerPresent((ISymbolModule.get() as SymbolModuleImpl).symbolPresent())
        (IInputServiceManager.get() as InputServiceManager).registerPresent((ISymbolModule.get() as SymbolModuleImpl).moreSymbolPresent())
        (IInputServiceManager.get() as InputServiceManager).registerPresent((IKeyboardModule.get() as KeyboardModuleImpl).handwritePresent())
        (IInputServiceManager.get() as InputServiceManager).registerPresent((IFeatureModule.get() as FeatureModuleImpl).clipboardPresent())
        (IInputServiceManager.get() as InputServiceManager).registerPresent((IFeatureModule.get() as FeatureModuleImpl).phrasePresent())
        (IInputServiceManager.get() as InputServiceManager).registerPresent((IExpressionModule.get() as ExpressionModuleImpl).emojiPresent())
        (IInputServiceManager.get() as InputServiceManager).registerPresent((IExpressionModule.get() as ExpressionModuleImpl).stickerPresent())
        (IInputServiceManager.get() as InputServiceManager).registerPresent((IKeyboardModule.get() as KeyboardModuleImpl).keyboardPresent)
        (IInputServiceManager.get() as InputServiceManager).registerPresent((IKeyboardModule.get() as KeyboardModuleImpl).numberPresent())
        (IInputServiceManager.get() as InputServiceManager).registerPresent((IKeyboardModule.get() as KeyboardModuleImpl).englishPresent())
        (IInputServiceManager.get() as InputServiceManager).registerPresent((IKeyboardModule.get() as KeyboardModuleImpl).strokePresent())
        (IInputServiceManager.get() as InputServiceManager).registerPresent((IVoiceModule.get() as VoiceModuleImpl).voicePresent())
        (IInputServiceManager.get() as InputServiceManager).registerPresent((ISearchModule.get() as SearchModuleImpl).searchPresent())
        (IInputServiceManager.get() as InputServiceManager).registerPresent((ISearchModule.get() as SearchModuleImpl).resultPresent())
        (IInputServiceManager.get() as InputServiceManager).registerPresent((IKeyboardModule.get() as KeyboardModuleImpl).editPresent())
        (IInputServiceManager.get() as InputServiceManager).registerPresent((ISkinSwitch.get() as ISkinSwitchImpl).skinSwitchPresent)
        (IInputServiceManager.get() as InputServiceManager).registerPresent((ISettingModule.get() as SettingModuleImpl).settingPresent)
        (IInputServiceManager.get() as InputServiceManager).registerPresent((ISettingModule.get() as SettingModuleImpl).moreSettingPresent)
        (IInputServiceManager.get() as InputServiceManager).registerPresent((IFeatureModule.get() as FeatureModuleImpl).quickPresent())
        (IInputServiceManager.get() as InputServiceManager).registerPresent((ISettingModule.get() as SettingModuleImpl).languagePresent())
        (IInputServiceManager.get() as InputServiceManager).registerPresent((IExternalKeyboardModule.get() as ExternalKeyboardModuleImpl).externalPresent())
        (IInputServiceManager.get() as InputServiceManager).registerPresent((IAssistantModule.get() as AssistantModuleImpl).assistantPresent)
        (IInputServiceManager.get() as InputServiceManager).registerPresent((ISearchModule.get() as SearchModuleImpl).detailPresent())
        // mainLayout is expected to exist after ensureInit above.
        return viewManager.mainLayout!!
    }

    /**
     * isDestroying makes any onStartInputView arriving during teardown return right after super.
     * Presents are popped before views are detached, and listeners are removed so that singletons
     * drop references to this service.
     */
    override fun onDestroy() {
        isDestroying = true
        clearPresents()
        val manager: InputViewManager = viewManager
        if (manager.attached) {
            manager.attached = false
        }
        (IInputServiceManager.get() as InputServiceManager).presents.clear()
        val assistBar = AssistBarManager.controller
        if (assistBar != null) {
            assistBar.dismiss()
            assistBar.setShowing(false)
            val tracker = CoreServices.getInstance().inputTracker
            if (tracker != null) {
                (tracker as EngineInputTracker).syncState(assistBar.enabled)
            }
            assistBar.handler.removeCallbacks(assistBar.hideRunnable)
            val viewHolder = assistBar.viewHolder
            viewHolder.rootView = null
            viewHolder.contentView = null
            (IConfigManager.get() as ConfigManagerImpl).removeListener(assistBar.configListener)
            assistBar.context = null
            assistBar.anchorView = null
            assistBar.viewHolder = null
        }
        AssistBarManager.controller = null
        val controller = candidateController
        if (controller != null) {
            val header = controller.header
            if (header != null) {
                ViewUtils.removeFromParent(header.rootView)
            }
            val candidateBar = controller.candidateBar
            if (candidateBar != null) {
                ViewUtils.removeFromParent(candidateBar)
            }
            controller.candidateBar?.release()
            controller.header = null
            controller.candidateBar = null
            (IConfigManager.get() as ConfigManagerImpl).removeListener(controller.configListener)
        }
        extractTextController?.attach(this, false)
        viewManager.mainLayout?.removeAllViews()
        inputArea = null
        extractArea = null
        dimView = null
        candidateController = null
        headerBar = null
        leftBar = null
        rightBar = null
        extractTextController = null
        val views: InputViewManager = viewManager
        ViewUtils.removeFromParent(views.headerView)
        views.headerView = null
        ViewUtils.removeFromParent(views.leftSideView)
        views.leftSideView = null
        ViewUtils.removeFromParent(views.rightSideView)
        views.rightSideView = null
        ViewUtils.removeFromParent(views.bottomView)
        views.bottomView = null
        ViewUtils.removeFromParent(views.floatView)
        views.floatView = null
        ViewUtils.removeFromParent(views.toolbarView)
        views.toolbarView = null
        ViewUtils.removeFromParent(views.translateBgView)
        views.translateBgView = null
        ViewUtils.removeFromParent(views.pictureBgView)
        views.pictureBgView = null
        ViewUtils.removeFromParent(views.clipboardView)
        views.clipboardView = null
        ViewUtils.removeFromParent(views.searchView)
        views.searchView = null
        val windowController = IWindowController.get() as ImeWindowController
        windowController.service = null
        windowController.rootView = null
        windowController.contentView = null
        windowController.listener = null
        views.callback = null
        views.skinObserver.stop()
        PluginAgent.gOpen = false
        (IServiceObserverRegistry.get() as ServiceObserverRegistry).unregister(this)
        // instance is cleared before super.onDestroy. Code reaching getInstance() from here on
        // sees null.
        instance = null
        val clipboardHelper = ClipboardHelper.getInstance()
        val clipboardManager = clipboardHelper.clipboardManager
        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(clipboardHelper)
        }
        clipboardHelper.clipboardManager = null
        val verifyCodeHelper = VerifyCodeHelper.getInstance()
        val smsObserver = verifyCodeHelper.smsObserver
        if (smsObserver != null) {
            smsObserver.context.contentResolver.unregisterContentObserver(smsObserver)
            verifyCodeHelper.smsObserver = null
        }
        ViewUtils.mainHandler().post(DestroyRunnable(this))
        // A pending status update is cancelled and run once synchronously, so it is flushed now
        // instead of firing after destruction.
        statusUpdater.handler.removeCallbacks(statusUpdater.task)
        statusUpdater.task.run()
        ModuleLifecycle.Holder.instance.listeners.remove(moduleListener)
        val recorder = CoreServices.getInstance().cursorWordRecorder
        if (recorder != null) {
            val cursorWordRecorder = recorder as CursorWordRecorder
            cursorWordRecorder.lastPackage = ""
            cursorWordRecorder.lastFieldId = 0
        }
        // Removing before posting keeps a single release task. Here it runs immediately rather
        // than after releaseDelay.
        JoviSingleThreadPool.get().handler.removeCallbacks(releaseTask)
        JoviSingleThreadPool.get().handler.post(releaseTask)
        super.onDestroy()
        isDestroying = false
        ImeLog.info(TAG, "onDestroy: ")
    }

    /**
     * The status update is debounced: each finish reschedules it 300 ms out.
     */
    override fun onFinishInputView(finishingInput: Boolean) {
        PluginAgent.aop(TAG, "hideKeyboard", null, this, arrayOf<Any?>(finishingInput))
        ImeLog.debug(TAG, "onFinishInputView: $finishingInput,mHasCallStartInput=$hasCallStartInput")
        (ISettingModule.get() as SettingModuleImpl).putInt("external_keyboard_status", 0)
        super.onFinishInputView(finishingInput)
        statusUpdater.handler.removeCallbacks(statusUpdater.task)
        statusUpdater.handler.postDelayed(statusUpdater.task, 300L)
        if (!finishingInput) {
            // The panel-show counter grows only when finishingInput is false.
            val count = ImeStorage.prefs.getInt("skin_animation_count_panel_show", 0) + 1
            ImeStorage.prefs.putInt("skin_animation_count_panel_show", count)
        }
        val recorder = CoreServices.getInstance().cursorWordRecorder
        if (recorder != null) {
            (recorder as CursorWordRecorder).reset(ICursorWordRecorder.Reason.OTHERS)
        }
        if (messageHandler.hasMessages(messageWhat)) {
            messageHandler.removeMessages(messageWhat)
        }
        hasCallStartInput = false
        (IWindowController.get() as ImeWindowController).updateText(null)
        (IRTPictureModule.get() as RTPictureModuleImpl).pictureManager()
        RTPictureManager.pictureView?.dismiss()
        clearPresents()
        (IToolsService.get() as ToolsServiceImpl).dismiss()
        val clipboardHelper = ClipboardHelper.getInstance()
        val controller = candidateController
        // clipTime is zeroed only if a new clip was pending and the candidate bar is enabled.
        // hasNewClip is cleared either way.
        if (clipboardHelper.hasNewClip && controller != null && !controller.isDisabled()) {
            clipboardHelper.clipTime = 0L
        }
        clipboardHelper.hasNewClip = false
        val verifyCodeHelper = VerifyCodeHelper.getInstance()
        val controller2 = candidateController
        if (verifyCodeHelper.codeShown && controller2 != null && !controller2.isDisabled()) {
            ImeLog.debug("VerifyCodeHelper", "reset")
            // The code and its text are dropped, but the original timestamp is kept.
            verifyCodeHelper.verifyCode = VerifyCodeInfo(null, null, verifyCodeHelper.verifyCode.timestamp)
        }
        verifyCodeHelper.codeShown = false
        viewManager.setShowing(false)
        // keepPermissionDialog applies to this one finish only and is reset right after.
        if (!keepPermissionDialog) {
            if (SystemUtils.needPermissionRectify()) PermissionRectifyDialog.dismiss()
            else PermissionDialog.dismiss()
        }
        keepPermissionDialog = false
        (ISkinModule.get() as SkinModuleImpl).onFinishInput()
        (IStickerModule.get() as StickerModuleImpl).onFinishInput()
        ViewUtils.mainHandler().post(FinishInputTask)
        LanguageSwitchDialog.dismiss()
        NewFunctionGuideDialog.dismiss()
        FuncConfigShieldDialog.dismiss()
        // Each finish restarts the two-minute countdown. cancelRelease or the next first start
        // removes it.
        JoviSingleThreadPool.get().handler.removeCallbacks(releaseTask)
        JoviSingleThreadPool.get().handler.postDelayed(releaseTask, releaseDelay)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val presentType: Int = (IPresentManager.get() as PresentManager).currentPresentType()
        if (presentType != 30) {
            ImeLog.info(TAG, "ExternalModule first code is :$keyCode")
            ImeStorage.prefs.putInt("keycodeexternal", keyCode)
        }
        // 4 is KEYCODE_BACK, and 24/25 are VOLUME_UP/DOWN. These go straight to super. The volume
        // checks apply only when event is non-null.
        if (keyCode != 4 && (event == null || event.keyCode != 25) && (event == null || event.keyCode != 24)) {
            if ((IExternalKeyboardModule.get() as ExternalKeyboardModuleImpl).isExternalKeyboardConnected(false)) {
                if (!windowShowing) {
                    val service = (IInputServiceManager.get() as InputServiceManager).service()
                    val editorInfo: EditorInfo? = service?.currentInputEditorInfo
                    val hasEditor = editorInfo != null && editorInfo.inputType != 0
                    // 61 is KEYCODE_TAB, and inputType 0 is TYPE_NULL. Any other key from an
                    // external keyboard in a real editor brings the window up on present 30.
                    if (hasEditor && keyCode != 61) {
                        showIme(0)
                        (IPresentManager.get() as PresentManager).switchToPresent(30)
                        (ISettingModule.get() as SettingModuleImpl).putInt("external_keyboard_status", 1)
                    }
                }
                val currentType: Int = (IPresentManager.get() as PresentManager).currentPresentType()
                // While present 30 is in external-keyboard mode, its present gets the key first.
                // Unhandled keys fall to super.
                if (currentType == 30 && (IPresentManager.get() as PresentManager).isExternalKeyboardMode()) {
                    if ((IExternalKeyboardModule.get() as ExternalKeyboardModuleImpl).externalPresent().onKeyDown(keyCode, event)) {
                        return true
                    }
                    return super.onKeyDown(keyCode, event)
                }
                // Any non-tab key outside that mode leaves present 30. Language is stored as 0
                // when the current present is 11, which announceKeyboardType announces with
                // keyboard_switch_english26, and 1 otherwise.
                if (keyCode != 61) {
                    val typeForLanguage: Int = (IPresentManager.get() as PresentManager).currentPresentType()
                    if (typeForLanguage == 11) {
                        (ISettingModule.get() as SettingModuleImpl).putInt("external_keyboard_language", 0)
                    } else {
                        (ISettingModule.get() as SettingModuleImpl).putInt("external_keyboard_language", 1)
                    }
                    (ISettingModule.get() as SettingModuleImpl).putBoolean("game_keyboard_status", false)
                    (IPresentManager.get() as PresentManager).exitPresent(30)
                    if (LongPressSpaceGuideView.isShowing()) {
                        LongPressSpaceGuideView.dismiss()
                        LongPressSpaceGuideView.handler.removeCallbacks(LongPressSpaceGuideView.dismissRunnable)
                    }
                    return super.onKeyDown(keyCode, event)
                }
                return super.onKeyDown(keyCode, event)
            }
            return super.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        val connected: Boolean = (IExternalKeyboardModule.get() as ExternalKeyboardModuleImpl).isExternalKeyboardConnected(false)
        if (connected) {
            val presentType: Int = (IPresentManager.get() as PresentManager).currentPresentType()
            if (presentType == 30) {
                if ((IExternalKeyboardModule.get() as ExternalKeyboardModuleImpl).externalPresent().onKeyUp(keyCode, event)) {
                    return true
                }
                return super.onKeyUp(keyCode, event)
            }
        }
        // Back on key-up is handled only once input has started. The root gets first refusal, then
        // one present is popped if more than one is stacked. Both paths return false without
        // calling super.
        if (hasCallStartInput && event != null && event.keyCode == 4) {
            if (PresentManager.getInstance().mRootProvider.onHandleBack()) {
                return false
            }
            if (PresentManager.getInstance().presentStack.size > 1) {
                (IPresentManager.get() as PresentManager).back()
                return false
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * super runs before the isDestroying check, so the platform always sees the start even during
     * teardown.
     */
    override fun onStartInputView(info: EditorInfo?, restarting: Boolean) {
        PluginAgent.aop(TAG, "showKeyboard", null, this, arrayOf<Any?>(info, restarting))
        super.onStartInputView(info, restarting)
        if (isDestroying) {
            return
        }
        val builder = StringBuilder()
        builder.append("onStartInputView: restarting = ").append(restarting)
        builder.append(",mHasCallStartInput = ").append(hasCallStartInput)
        builder.append(", isCurvedScreen = ").append(ScreenShapeUtils.isCurvedScreen())
        builder.append(",isMutiScreen = ").append(MultiScreenManager.getInstance().isMultiScreen)
        ImeLog.debug(TAG, builder.toString())
        // Only the first start after showWindow cancels the pending release and runs the
        // background start work. Restarts within the same session skip this.
        if (!hasCallStartInput) {
            cancelRelease()
            JoviSingleThreadPool.get().handler.post(StartInputBackgroundTask(this))
        }
        Trace.begin("IMEService-Trace-onStartInputView")
        statusUpdater.handler.removeCallbacks(statusUpdater.task)
        statusUpdater.handler.postDelayed(statusUpdater.task, 300L)
        if (extractedText == null) {
            updateExtractedText()
        }
        if (hasCallStartInput) {
            // On a restart, present 22 is backed out of. Otherwise the root present is shown
            // again, by type when the stack is empty.
            if ((IPresentManager.get() as PresentManager).currentPresentType() == 22) {
                (IPresentManager.get() as PresentManager).back()
            } else {
                val presentManager = PresentManager.getInstance()
                if (presentManager.presentStack.size == 0) {
                    presentManager.showPresentByType(presentManager.mRootProvider.getPresentType(), Bundle())
                } else {
                    presentManager.showPresent(presentManager.mRootProvider, Bundle())
                }
            }
            // The editor info is re-sent only when inputType changed since the last start. A null
            // info counts as -1, which also matches the initial lastInputType.
            if ((info?.inputType ?: -1) != lastInputType) {
                val presentManager = IPresentManager.get() as PresentManager
                val currentInputEditorInfo: EditorInfo? = getCurrentInputEditorInfo()
                presentManager.onEditorInfoChanged(currentInputEditorInfo)
            }
            ((IRTPictureModule.get() as RTPictureModuleImpl).pictureManager() as RTPictureManager).onSelectionChanged(0, 0, 0, 0, extractedText, false)
        } else {
            hasCallStartInput = true
            (IWindowController.get() as ImeWindowController).bind(this)
            InputServiceManager.getInstance().onStartInputView(info, restarting)
            val inputConnection: InputConnection? = currentInputConnection
            if (inputConnection != null) {
                // 1 is InputConnection.CURSOR_UPDATE_IMMEDIATE. It asks for one immediate
                // CursorAnchorInfo, which arrives in onUpdateCursorAnchorInfo.
                inputConnection.requestCursorUpdates(1)
            }
            val presentManager = IPresentManager.get() as PresentManager
            val currentInputEditorInfo: EditorInfo? = getCurrentInputEditorInfo()
            presentManager.onEditorInfoChanged(currentInputEditorInfo)
            if (!WindowStateManager.getInstance().isInitialized()) {
                MainThreadScheduler.getInstance().postDelayed(InitCheckRunnable(this), 800L)
            }
            updateWindowBackground()
            ClipboardHelper.getInstance().onStartInput()
            VerifyCodeHelper.getInstance().start(this)
            val textLength = lastTextLength
            mainHandler.postDelayed(StartInputRunnable(this, textLength), 5L)
        }
        lastInputType = info?.inputType ?: -1
        lastTextLength = 0

        ((IRTPictureModule.get() as RTPictureModuleImpl).pictureManager() as RTPictureManager).onStartInput()

        // A pending display update is turned into a changed flag exactly once.
        if (DisplayState.pendingUpdate) {
            DisplayState.setPendingUpdate(false)
            DisplayState.setChanged(true)
        }
        ((ITranslateModule.get() as TranslateModule).translateManager() as TranslateManager).reset()
        (IConfigManager.get() as ConfigManagerImpl).refresh()
        val manager: InputViewManager = viewManager
        manager.resetViews()
        manager.themeObserver.start()
        manager.skinObserver.start()
        manager.fontObserver.start()
        // Themed backgrounds are used when the theme info equals "默认" or "深色". Any other theme,
        // and a null theme, falls to Tools_BottomBar_Layout for both views.
        var useThemeBackground = false
        val theme = (ISkinModule.get() as SkinModuleImpl).currentTheme()
        if (theme?.getmThemeInfo() != "默认") {
            val theme2 = (ISkinModule.get() as SkinModuleImpl).currentTheme()
            if (theme2?.getmThemeInfo() == "深色") {
                useThemeBackground = true
            }
        } else {
            useThemeBackground = true
        }
        if (useThemeBackground) {
            val pictureStyle = (ISkinManager.get().loaderFor(manager.themeContext()) as SkinLoader).style("Sticker_LorlaLio_Bg")
            (pictureStyle as SkinStyle).applyTo(manager.pictureBgView)
            if (ScreenInfo.isFloating()) {
                val translateStyle = (ISkinManager.get().loaderFor(manager.themeContext()) as SkinLoader).style("Translate_View_Bg_Float")
                (translateStyle as SkinStyle).applyTo(manager.translateBgView)
            } else {
                val translateStyle = (ISkinManager.get().loaderFor(manager.themeContext()) as SkinLoader).style("Translate_View_Bg")
                (translateStyle as SkinStyle).applyTo(manager.translateBgView)
            }
        } else {
            val pictureStyle = (ISkinManager.get().loaderFor(manager.themeContext()) as SkinLoader).style("Tools_BottomBar_Layout")
            (pictureStyle as SkinStyle).applyTo(manager.pictureBgView)
            val translateStyle = (ISkinManager.get().loaderFor(manager.themeContext()) as SkinLoader).style("Tools_BottomBar_Layout")
            (translateStyle as SkinStyle).applyTo(manager.translateBgView)
        }
        val config = (IConfigManager.get() as ConfigManagerImpl).config
        val windowController = IWindowController.get()
        val keyboardHeight = config.keyboardHeight()
        (windowController as ImeWindowController).setKeyboardHeight(keyboardHeight)

        val controller = candidateController
        if (controller != null) {
            val header = controller.header
            if (header != null) {
                header.reset()
            }
            val candidateBar = controller.candidateBar
            if (candidateBar != null) {
                candidateBar.updateComposing(null)
            }
        }
        headerBar?.reset()
        leftBar?.reset()
        rightBar?.reset()
        val textController = extractTextController
        if (textController != null) {
            textController.topLayout?.reset()
        }
        AssistBarManager.reset()
        ImeLog.info(TAG, " resetSkinView ")
        // Extraction restarts only after all views are reset, so the extract editor is filled for
        // the new field.
        startExtractingText()
        ImeThreadPool.Holder.instance.execute(StartInputTask(this))
        (ISkinModule.get() as SkinModuleImpl).onStartInput()
        Trace.endWithThreshold("IMEService-Trace-onStartInputView", 1L, null)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
    }

    /**
     * This refreshes extractedText with the shared one-off request before the recorder and root
     * present read it.
     */
    override fun onUpdateCursorAnchorInfo(info: CursorAnchorInfo?) {
        super.onUpdateCursorAnchorInfo(info)
        ImeLog.debug(TAG, "onUpdateCursorAnchorInfo")
        this.extractedTextRequest.flags = 1
        this.extractedTextRequest.hintMaxLines = 3
        this.extractedTextRequest.hintMaxChars = 500
        val currentInputConnection: InputConnection? = getCurrentInputConnection()
        extractedText = currentInputConnection?.getExtractedText(this.extractedTextRequest, 0)
        if (info != null) {
            val selectionStart: Int = info.selectionStart
            val recorder = CoreServices.getInstance().cursorWordRecorder
            if (recorder != null) {
                val selectionEnd: Int = info.selectionEnd
                val textInfo = InputTextInfo(extractedText, info.selectionStart, info.selectionEnd, currentInputConnection)
                (recorder as CursorWordRecorder).onEditorChanged(selectionStart, selectionEnd, textInfo, getCurrentInputEditorInfo())
            }
        }
        PresentManager.getInstance().mRootProvider.onUpdateCursorAnchorInfo(info)
    }

    /**
     * Updates from any request but the latest are ignored.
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
     * The platform decides extract visibility only for a docked keyboard that is full width or in
     * portrait. Floating or narrow landscape layouts always hide the extract view.
     */
    override fun onUpdateExtractingVisibility(ei: EditorInfo) {
        val config = (IConfigManager.get() as ConfigManagerImpl).config
        if (!config.isFloating() && (config.fullWidth || !config.landscape)) {
            super.onUpdateExtractingVisibility(ei)
        } else {
            setExtractViewShown(false)
        }
    }

    /**
     * Selection updates drive the extract editor, the cursor-word recorder, the picture manager,
     * manual-move detection and the present manager, in that order. The selection fields are
     * stored before the early return, so they stay current even when there is no input connection.
     */
    override fun onUpdateSelection(oldSelStart: Int, oldSelEnd: Int, newSelStart: Int, newSelEnd: Int, candidatesStart: Int, candidatesEnd: Int) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd)
        selOldStart = oldSelStart
        selOldEnd = oldSelEnd
        selNewStart = newSelStart
        selNewEnd = newSelEnd
        if (messageHandler.hasMessages(messageWhat)) {
            messageHandler.removeMessages(messageWhat)
        }
        val currentInputConnection: InputConnection? = getCurrentInputConnection()
        if (instance == null || currentInputConnection == null) {
            return
        }
        updateExtractedText()
        val editText: ExtractEditText? = extractEditText
        var notified = false
        if (editText != null) {
            val text: ExtractedText? = extractedText
            if (text != null) {
                // Extract-editor offsets are relative to the extracted block, so editor positions
                // are shifted by startOffset and clamped to the block. For example, with
                // startOffset 100 and block length 20, 130 becomes 20 and 90 becomes 0.
                val startOffset = text.startOffset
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
                // ExtractEditText does not report selection changes made between
                // startInternalChanges and finishInternalChanges back to the service. Without the
                // pair, this sync would be echoed to the app.
                editText.startInternalChanges()
                editText.setSelection(selStart, selEnd)
                editText.finishInternalChanges()
            }
        }
        val textInfo = InputTextInfo(extractedText, newSelStart, newSelEnd, currentInputConnection)
        val recorder = CoreServices.getInstance().cursorWordRecorder
        if (recorder != null) run update@{
            val currentInputEditorInfo: EditorInfo? = getCurrentInputEditorInfo()
            val presentManager = PresentManager.getInstance()
            val presentType = presentManager.mRootProvider.getPresentType()
            if (22 == presentType) {
                presentManager.previousRoot.getPresentType()
            }
            val cursorWordRecorder = recorder as CursorWordRecorder
            val start: Int
            val end: Int
            // Normalise a backwards selection. For example, new 8..3 becomes start 3, end 8. The
            // comparisons with oldSelStart/oldSelEnd below use this ordered pair.
            if (newSelStart > newSelEnd) {
                start = newSelEnd
                end = newSelStart
            } else {
                end = newSelEnd
                start = newSelStart
            }
            // When the recorder sees a different editor, it is reseeded. If no committed word is
            // pending, the rest of the recorder update is skipped. return@update leaves only this
            // run block, so the picture-manager, manual-move and present-manager steps below still
            // run.
            if (currentInputEditorInfo != null && cursorWordRecorder.isEditorChanged(textInfo, currentInputEditorInfo)) {
                Log.i("CursorWordRecorder", "输入框切换（callUpdateSelection）")
                cursorWordRecorder.onEditorChanged(start, end, textInfo, currentInputEditorInfo)
                if (!cursorWordRecorder.hasCommittedWord) return@update
            }

            if (oldSelStart != start || oldSelEnd != end) {
                // A caret (old start == old end) that is not part of a recorder selection takes
                // the text-diff path. Any other change is handed to the recorder as a selection
                // change.
                if (oldSelStart == oldSelEnd && !cursorWordRecorder.isSelecting) {
                    val textLength: Int
                    // A committed word means the caret advance is the inserted length. For
                    // example, textLength 10 with the caret moving from 4 to 7 gives 13.
                    if (cursorWordRecorder.hasCommittedWord) {
                        val word = cursorWordRecorder.committedWord
                        if (word != null) {
                            (cursorWordRecorder.inputTracker as EngineInputTracker?)?.onWordCommitted(word, oldSelStart)
                            if (cursorWordRecorder.notifyRestart) {
                                if (word.isFromRecommend()) {
                                    cursorWordRecorder.eventListener.onEvent(CursorChange.Event(CursorChange.Type.OTHERS, null))
                                } else {
                                    cursorWordRecorder.eventListener.onEvent(CursorChange.Event(CursorChange.Type.RESTART, word))
                                }
                                cursorWordRecorder.notifyRestart = false
                                notified = true
                            }
                        } else {
                            val count = start - oldSelStart
                            (cursorWordRecorder.inputTracker as EngineInputTracker?)?.onTextInserted(count, oldSelStart)
                        }
                        textLength = cursorWordRecorder.textLength + start - oldSelStart
                    } else {
                        // Without a committed word, the full length is rebuilt from before +
                        // selected + after. 1073741823 (0x3FFFFFFF) asks for as much text as the
                        // editor will give. A collapsed selection counts as empty. Any null part
                        // skips the rest of the update and leaves the recorder state unchanged.
                        var selected: CharSequence? = textInfo.selectedText(false)
                        if (start == end) {
                            selected = ""
                        }
                        val after: CharSequence? = textInfo.textAfterCursor(1073741823, false)
                        val before: CharSequence? = textInfo.textBeforeCursor(1073741823, false)
                        if (after == null || before == null || selected == null) {
                            return@update
                        }
                        textLength = StringBuilder(before).append(selected).append(after).length
                        if (cursorWordRecorder.textLength != textLength) {
                            val lastEnd = cursorWordRecorder.selEnd
                            val lastStart = cursorWordRecorder.selStart
                            // A previous non-empty selection that was replaced is first reported
                            // as deleted, counted from its own start.
                            if (lastEnd > lastStart) {
                                val count = lastEnd - lastStart
                                (cursorWordRecorder.inputTracker as EngineInputTracker?)?.onTextDeleted(count, lastStart)
                                if (ImeLog.isDebugEnabled()) {
                                    ImeLog.debug("CursorWordRecorder", "删除：" + cursorWordRecorder.selStart + "~" + cursorWordRecorder.selEnd)
                                }
                            }
                            val lastLength = cursorWordRecorder.textLength
                            // Growth is reported as an insertion at the previous selStart.
                            // Shrinkage is reported as a deletion ending there. For example,
                            // length 12→9 with selStart 5 deletes 3 at position 2.
                            if (textLength > lastLength) {
                                val position = cursorWordRecorder.selStart
                                val count = textLength - lastLength
                                (cursorWordRecorder.inputTracker as EngineInputTracker?)?.onTextInserted(count, position)
                                if (ImeLog.isDebugEnabled()) {
                                    ImeLog.debug("CursorWordRecorder", "插入：" + cursorWordRecorder.selStart + "... " + (textLength - cursorWordRecorder.textLength))
                                }
                                notified = false
                            } else {
                                val count = lastLength - textLength
                                val position = cursorWordRecorder.selStart - count
                                (cursorWordRecorder.inputTracker as EngineInputTracker?)?.onTextDeleted(count, position)
                                if (ImeLog.isDebugEnabled()) {
                                    ImeLog.debug("CursorWordRecorder", "删除：" + cursorWordRecorder.selStart + "... " + (textLength - cursorWordRecorder.textLength))
                                }
                                // The DELETE_CHARACTER event fires once per arming of
                                // notifyDelete. It is disarmed here, so later deletions fall back
                                // to an OTHERS event.
                                if (cursorWordRecorder.notifyDelete) {
                                    cursorWordRecorder.eventListener.onEvent(CursorChange.Event(CursorChange.Type.DELETE_CHARACTER, Integer.valueOf(count)))
                                    cursorWordRecorder.notifyDelete = false
                                    notified = true
                                } else {
                                    notified = false
                                }
                            }
                        } else {
                            notified = false
                        }
                    }
                    (cursorWordRecorder.inputTracker as EngineInputTracker?)?.onCursorMoved(start)
                    // The recorder's baseline is advanced only after the diff, and the committed
                    // word is consumed. This way the next update compares against this update's
                    // text.
                    cursorWordRecorder.textLength = textLength
                    cursorWordRecorder.selStart = start
                    cursorWordRecorder.selEnd = end
                    cursorWordRecorder.hasCommittedWord = false
                    cursorWordRecorder.committedWord = null
                    // Exactly one OTHERS event is sent when no RESTART, DELETE_CHARACTER or
                    // recommend event went out on this path.
                    if (!notified) {
                        cursorWordRecorder.eventListener.onEvent(CursorChange.Event(CursorChange.Type.OTHERS, null))
                    }
                } else {
                    cursorWordRecorder.onSelectionChanged(start, end, textInfo)
                }
            }
        }
        ((IRTPictureModule.get() as RTPictureModuleImpl).pictureManager() as RTPictureManager).onSelectionChanged(oldSelStart, oldSelEnd, newSelStart, newSelEnd, extractedText, false)
        val manualMove: Boolean = isManualMoveCursor(extractedText, oldSelStart, oldSelEnd, newSelStart, newSelEnd)
        ImeLog.debug(TAG, "isManualMoveCursor: $manualMove")
        if (manualMove) {
            manualMoveCursor(cursorMoveOffset)
        }
        if (manualMove && (IEngineModule.get() as EngineModuleImpl).isCursorAssociateEnabled()) {
            JoviSingleThreadPool.get().handler.post(CursorMoveTask)
        }
        val controller = candidateController
        if (controller != null && !controller.isDisabled()) {
            PresentManager.getInstance().onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, extractedText, manualMove, textInfo)
            checkSendText(oldSelStart, oldSelEnd, newSelStart, newSelEnd)
        }
    }

    /**
     * The window stays active while hidden if a show is pending or keepActive is set.
     */
    override fun onWindowHidden() {
        val stateManager = WindowStateManager.getInstance()
        stateManager.setWindowShown(false)
        stateManager.setActive(stateManager.pendingShow || stateManager.keepActive)
    }

    override fun onWindowShown() {
        val stateManager = WindowStateManager.getInstance()
        stateManager.setWindowShown(true)
        stateManager.setActive(true)
    }

    fun announceKeyboardType() {
        val inputViewManager = IInputViewManager.get()
        if (inputViewManager != null) {
            val type: Int = (IPresentManager.get() as PresentManager).currentPresentType()
            if (type == 2) {
                (inputViewManager as InputViewManager).accessibilityView().announceForAccessibility(getString(R.string.keyboard_switch_pinyin_9))
            } else if (type == 1) {
                (inputViewManager as InputViewManager).accessibilityView().announceForAccessibility(getString(R.string.keyboard_switch_pinyin_26))
            } else if (type == 4) {
                (inputViewManager as InputViewManager).accessibilityView().announceForAccessibility(getString(R.string.keyboard_switch_bihua))
            } else if (type == 11) {
                (inputViewManager as InputViewManager).accessibilityView().announceForAccessibility(getString(R.string.keyboard_switch_english26))
            } else if (type == 6) {
                (inputViewManager as InputViewManager).accessibilityView().announceForAccessibility(getString(R.string.keyboard_switch_hw_half))
            } else if (type == 5) {
                (inputViewManager as InputViewManager).accessibilityView().announceForAccessibility(getString(R.string.keyboard_switch_hw_full))
            } else if (type == 8) {
                (inputViewManager as InputViewManager).accessibilityView().announceForAccessibility(getString(R.string.keyboard_switch_number))
            }
        }
    }

    fun cancelRelease() {
        JoviSingleThreadPool.get().handler.removeCallbacks(releaseTask)
    }

    /**
     * The first call loads create, core and sounds, and clears needLoadCore so the second block
     * does not load them twice. Later calls reload core and sounds only after hideWindow has
     * re-armed needLoadCore.
     */
    private fun loadResources() {
        if (firstLoad) {
            firstLoad = false
            needLoadCore = false
            ResourceLoader.getInstance().load("load_create")
            ResourceLoader.getInstance().load("load_imecore")
            ResourceLoader.getInstance().load("load_sounds")
        }
        if (needLoadCore) {
            needLoadCore = false
            ResourceLoader.getInstance().load("load_imecore")
            ResourceLoader.getInstance().load("load_sounds")
        }
    }

    private fun sendEvent() {
        PluginAgent.aop("collection", "10089", "send", this, arrayOf<Any?>())
        ImeLog.debug(TAG, "sendEvent  send")
    }

    /**
     * A view that still has a parent cannot be added again, so it is detached first.
     */
    override fun setInputView(view: View) {
        ImeLog.debug(TAG, "service setInputView")
        if (view.parent != null && view.parent is ViewGroup) {
            (view.parent as ViewGroup).removeView(view)
        }
        super.setInputView(view)
        inputArea = window.window?.findViewById<View>(android.R.id.inputArea) as ViewGroup?
        val area: ViewGroup? = inputArea
        area?.setOnTouchListener(OutsideTouchListener(this))
        val window2Window: Window = window.window ?: throw NullPointerException()
        extractArea = window2Window.findViewById(android.R.id.extractArea)
        // 80 is Gravity.BOTTOM.
        ViewUtils.setGravity(view, 80)
        val window3Window = window.window
        val attributes = window3Window.attributes
        // The window is forced to MATCH_PARENT height. The attributes are written back only when
        // they differ.
        if (attributes.height != -1) {
            attributes.height = -1
            window3Window.attributes = attributes
        }
        updateInputAreaHeight()
    }

    override fun showWindow(showInput: Boolean) {
        ImeLog.debug(TAG, "showWindow mHasCallStartInput = $hasCallStartInput")
        (ITranslateModule.get() as TranslateModule).translateManager() as TranslateManager
        TranslateManager.translateView?.clearFocus()
        if (!hasCallStartInput) {
            TraceRecorder.getInstance().record("keyboard_show")
            extractedText = null
            windowShowing = true
            loadResources()
            ResourceLoader.getInstance().addCallback("load_imecore", ImeCoreLoadCallback(this))
            ViewUtils.mainHandler().post(ShowWindowRunnable(this))
            ImeThreadPool.Holder.instance.execute(ShowWindowTask)
            MultiScreenManager.getInstance().update()
            DisplayState.refresh(this)
            ScreenShapeUtils.init(this)
            (IConfigManager.get() as ConfigManagerImpl).listener = configListener
            (IConfigManager.get() as ConfigManagerImpl).init(this)
            if ((IConfigManager.get() as ConfigManagerImpl).config.isTransparentMode()) {
                (ISkinModule.get() as SkinModuleImpl).applySkin(SkinConstants.TRANSPARENT_SKIN, false)
            } else {
                (ISkinModule.get() as SkinModuleImpl).applySkin(null, false)
            }
            updateDisplayCutout()
            if ((IConfigManager.get() as ConfigManagerImpl).config.isTransparentMode()) {
                ViewUtils.mainHandler().post(TransparentModeRunnable(this))
            }
            val reference = WeakReference(this)
            ImeThreadPool.Holder.instance.execute(WindowShownTask(this, reference))
        }
        super.showWindow(showInput)
    }

    /**
     * Present 5 gets the dim view added to the extract area and a dim window background. Every
     * other present removes the dim view and uses a fully transparent background.
     */
    private fun updateWindowBackground() {
        if (window == null) {
            return
        }
        if (window.window == null) {
            return
        }
        ImeLog.debug(TAG, "PresentType == " + (IPresentManager.get() as PresentManager).currentPresentType())
        val type: Int = (IPresentManager.get() as PresentManager).currentPresentType()
        if (type == 5) {
            // The parent check keeps the dim view from being added twice.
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

    override fun updateFullscreenMode() {
        super.updateFullscreenMode()
        updateInputAreaHeight()
    }

    /**
     * Extraction needs both an extract editor and a started input. Otherwise nothing changes,
     * including the token.
     */
    private fun startExtractingText() {
        val editText: ExtractEditText? = this.extractEditText
        if (editText == null || !currentInputStarted) {
            return
        }
        extractToken++
        val request = ExtractedTextRequest()
        request.token = extractToken
        request.flags = 1
        request.hintMaxLines = 6
        request.hintMaxChars = 1000
        val inputConnection: InputConnection? = currentInputConnection
        // Flag 1 here is InputConnection.GET_EXTRACTED_TEXT_MONITOR. The app then keeps sending
        // changes to onUpdateExtractedText tagged with this token. The request's own flags 1 is
        // GET_TEXT_WITH_STYLES.
        extractedText = inputConnection?.getExtractedText(request, 1)
        if (extractedText == null || inputConnection == null) {
            Log.e(TAG, "Unexpected null in startExtractingText : mExtractedText = " + extractedText + ", input connection = " + inputConnection)
        }
        val ei = getCurrentInputEditorInfo()
        try {
            editText.startInternalChanges()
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
        ViewUtils.mainHandler().post(IdleTask)
    }

    private fun updateExtractedText() {
        extractedTextRequest.flags = 1
        extractedTextRequest.hintMaxLines = 3
        extractedTextRequest.hintMaxChars = 500
        val currentInputConnection: InputConnection? = getCurrentInputConnection()
        val text: ExtractedText? = currentInputConnection?.getExtractedText(extractedTextRequest, 0)
        extractedText = text
    }

    /**
     * layoutInDisplayCutoutMode exists only from API 28. Landscape non-full-width lets the window
     * extend into the short-edge cutout. 1280 is LAYOUT_STABLE | LAYOUT_FULLSCREEN.
     */
    fun updateDisplayCutout() {
        val window = getWindow() ?: return
        val window2 = window.window ?: return
        val config = (IConfigManager.get() as ConfigManagerImpl).config
        if (Build.VERSION.SDK_INT >= 28) {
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
     * Full-screen mode wraps the input area's content; otherwise it fills the window.
     */
    private fun updateInputAreaHeight() {
        val area = inputArea
        if (area != null) {
            if (this.isFullscreenMode) {
                ViewUtils.setHeight(area, -2)
            } else {
                ViewUtils.setHeight(area, -1)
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

    fun getCandidateController(): CandidateController? {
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
     * An empty string is returned when the service is inactive or has no editor info.
     */
    fun getCurrentPackageName(): String {
        var info: EditorInfo? = null
        var name = ""
        if ((IInputServiceManager.get() as InputServiceManager).isServiceActive()) {
            val service = (IInputServiceManager.get() as InputServiceManager).service()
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
     * requestShowSelf failing with any Throwable falls back to showing the window directly.
     */
    fun showIme(flags: Int) {
        ImeLog.debug(TAG, "showIME:$flags")
        (ISettingModule.get() as SettingModuleImpl).putInt("external_keyboard_status", 0)
        try {
            requestShowSelf(flags)
        } catch (e: Throwable) {
            showWindow(true)
        }
    }

    fun onShowInputPresentChanged(oldP: IAppRoot, newP: IAppRoot) {
        PluginAgent.aop(TAG, "onShowInputPresentChanged", null, this, arrayOf<Any?>(oldP, newP))
        ImeLog.info(TAG, "onShowInputPresentChanged oldP = " + oldP.getPresentType() + ", newP = " + newP.getPresentType())
        val controller = candidateController
        if (controller != null) {
            val header = controller.header
            if (header != null) {
                header.onPresentChanged()
            }
        }
        headerBar?.onPresentChanged()
        leftBar?.onPresentChanged()
        rightBar?.onPresentChanged()
        updateWindowBackground()
        updateBarBackground()
        (IConfigManager.get() as ConfigManagerImpl).onPresentChanged(this, oldP, newP)
        (IWindowController.get() as ImeWindowController).updateText(null)
    }

    /**
     * Presents are popped until the stack is empty before the stack is marked cleared and the
     * input service manager is reset.
     */
    fun clearPresents() {
        val presentManager = PresentManager.getInstance()
        while (!presentManager.presentStack.empty()) {
            presentManager.popPresent()
        }
        presentManager.stackCleared = true
        InputServiceManager.getInstance().reset()
    }

    /**
     * Only ACTION_DOWN (0) outside the keyboard triggers back, and only when the root asks for it.
     * Intercepted touches are left alone.
     */
    fun onTouchOutside(view: View?, event: MotionEvent): Boolean {
        ImeLog.debug(TAG, "onTouchOutSide")
        val inputViewManager = IInputViewManager.get()
        if (inputViewManager != null) {
            if ((inputViewManager as InputViewManager).isTouchIntercepted()) {
                return false
            }
            val root: IAppRoot = PresentManager.getInstance().mRootProvider
            if (event.action == 0 && root.goBackIfTouchOutside()) {
                PresentManager.getInstance().back()
                return true
            }
        }
        return false
    }

    /**
     * Any Throwable from requestHideSelf falls back to hideWindow.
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
     * This fires when the selection end drops from positive to 0. For example, an old end of 12
     * and a new end of 0 sends, while an old end of 0 does not.
     */
    fun checkSendText(oldSelStart: Int, oldSelEnd: Int, newSelStart: Int, newSelEnd: Int) {
        if (oldSelEnd > 0 && newSelEnd == 0) {
            sendEvent()
            sendTextAndClear()
        }
    }

    /**
     * A caret move counts as manual only when all of these hold: the text is non-empty and has the
     * same length as on the last call, the old and new selections are both carets at different
     * positions, the extracted caret is collapsed, and both of its ends differ from the last call.
     * The selection is read from the extractedText field, which callers pass as text.
     */
    fun isManualMoveCursor(text: ExtractedText?, oldSelStart: Int, oldSelEnd: Int, newSelStart: Int, newSelEnd: Int): Boolean {
        var isManual = false
        if (text != null) {
            val content: CharSequence? = text.text
            if (content != null) {
                val current: ExtractedText = extractedText!!
                val selectionStart = current.selectionStart
                val selectionEnd = current.selectionEnd
                // An unchanged caret returns here without updating lastTextLength or the last
                // selection.
                if (oldSelStart == newSelStart && oldSelStart == oldSelEnd) {
                    return false
                }
                val length = content.length
                if (length > 0 && lastTextLength == length && oldSelEnd == oldSelStart && newSelEnd == newSelStart && oldSelStart != newSelStart && selectionStart == selectionEnd
                    && lastSelectionStart != selectionStart && lastSelectionEnd != selectionEnd) {
                    isManual = true
                }
                if (isManual) {
                    NewFunctionGuideDialog.showGuide(2)
                    // The offset is signed. For example, a caret moving from 10 to 6 gives -4.
                    cursorMoveOffset = selectionStart - lastSelectionStart
                }
                lastTextLength = length
                lastSelectionStart = selectionStart
                lastSelectionEnd = selectionEnd
                return isManual
            }
        }
        return false
    }

    /**
     * Rebinding happens only when both the editor and the button differ. The old editor is unbound
     * first.
     */
    fun setExtractView(editText: ExtractEditText?, button: MExtractButton?) {
        if (editText != extractEditText && extractButton != button) {
            ExtractTextBinder.bind(extractEditText, null)
            extractEditText = editText
            extractButton = button
            ExtractTextBinder.bind(extractEditText, this)
            if (getCurrentInputEditorInfo() != null && button != null) {
                val ei: EditorInfo = getCurrentInputEditorInfo()
                val actionId = ei.imeOptions and 0xff
                ImeLog.info(TAG, "EditorInfo:actionId==$actionId")
                val actionLabel: CharSequence? = ei.actionLabel
                // A non-empty app action label wins. An empty or null label uses the platform text
                // for the action. Without editor info, action 1 is used, which maps to done.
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
                button.setText(getTextForImeAction(1))
            }
            startExtractingText()
        }
    }

    fun manualMoveCursor(offset: Int) {
        PluginAgent.aop(TAG, "manualMoveCursor", null, this, arrayOf<Any?>(offset))
    }

    override fun onEvaluateFullscreenMode(): Boolean {
        return false
    }

    fun sendTextAndClear() {
        PluginAgent.aop(TAG, "sendTextAndClear", null, this, arrayOf<Any?>())
    }
}
