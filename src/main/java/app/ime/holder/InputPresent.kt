/*
 * Runs the lifecycle of one input panel: callOnCreate, callStartInput, callShown, callOnPause and
 * callOnDestroy wrap subclass hooks and set the hasCreated, hasStartInput and hasShown flags.
 * Those flags enforce the order create, then start input, then show; pause and destroy undo the
 * steps in reverse. Each step also notifies the attached PresentView, cast to ViewPresenter,
 * through onAttach, onAfterShow, onAfterPause and onDetach. Text and key output go to the panel
 * service cast to InputPanelImpl, or to the translate presenter when both fast-translate settings
 * are on. The scaling helpers read the current ImeConfig from the view manager on every call.
 */
package app.ime.holder

import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.inputmethodservice.InputMethodService
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.CursorAnchorInfo
import android.view.inputmethod.ExtractedText
import android.view.inputmethod.InputConnection
import app.calendar.lunar.ImeUtils
import app.core.config.ImeViewImpl
import app.core.config.InputPanelImpl
import app.core.config.InputPresentManager
import app.core.config.ViewPresenter
import app.core.loader.VivoCoreEngine
import app.handwriting.CandidatePresenter
import app.ime.base.KeyboardApp
import app.ime.core.api.PinyinController
import app.ime.layout.ImeViewManagerLocator
import app.ime.skin.SkinModuleLocator
import app.ime.state.ImeConfig
import app.input.CharTypeUtils
import app.util3.SettingUtils
import app.cloud.service.EventService
import app.skin.bootstrap.SkinModuleImpl
import app.storage.KeyValueStore
import app.util.TextUtil
import app.util3.ImeKeyUtils
import app.util3.ImeLog
import com.vivo.ai.ime.main.IMEService
import keyboard.theme.config.LayoutRegion
import module.api.TranslateModel
import ui.translate.presenter.TranslatePresenter
import ui.translate.presenter.TranslateViewCancelTask
import ui.translate.presenter.TranslateViewResetTask
import ime.view.manager.ImeViewManager

/**
 * Subclasses supply the abstract hooks, while the final call* methods own every change to the
 * three lifecycle flags and call the hooks at the right point.
 */
abstract class InputPresent {

    /**
     * Set only by the first successful callOnCreate and cleared at the end of callOnDestroy, so it
     * is null before create and after destroy; every use goes through safe calls.
     */
    @JvmField
    var mPresentView: PresentView? = null
    /**
     * True from callOnCreate to callOnDestroy; callStartInput, setContentView and setFullView
     * throw while it is false.
     */
    @JvmField
    var hasCreated = false
    /**
     * Set when callStartInput runs onStartInput; callShown throws without it, and callOnDestroy
     * runs onFinishInput and onDetach only when it is set.
     */
    @JvmField
    var hasStartInput = false
    /**
     * Its old value becomes the restart flag in callShown, and callOnPause returns at once while
     * it is false.
     */
    @JvmField
    var hasShown = false

    /**
     * Filled lazily by sessionStorge and reused after that.
     */
    @JvmField
    var mSessionStorgeKV: KeyValueStore? = null

    /**
     * One-shot state for the next onShow: callShown passes it once and then clears it, so later
     * shows get an empty Bundle.
     */
    @JvmField
    var prepareShowState: Bundle? = null
    /**
     * When true, onUpdateSelection skips its "@" handling, just as it does when the editor reports
     * composing.
     */
    @JvmField
    var mkbHWSetComposing = false

    abstract fun onCreate()

    abstract fun getPresentType(): Int

    /** The present's panel number (PresentType). */
    val presentType: Int
        /**
         * The JvmName keeps this getter from clashing with the abstract getPresentType() on the
         * JVM.
         */
        @JvmName("presentTypeValue") get() = getPresentType()

    /**
     * Returns false by default; a present that returns true takes touch events through
     * processInterceptTouchEvent.
     */
    open fun isInterceptTouchEvent(): Boolean {
        return false
    }

    open fun processInterceptTouchEvent(event: MotionEvent) {}

    /**
     * panel是否处于打字状态
     */
    open fun isTyping(config: ImeConfig): Boolean {
        return config.imeShow.isTyping
    }

    /**
     * Both size hooks return 0 unless a present overrides them.
     */
    open fun updateHeight(config: ImeConfig): Int {
        return 0
    }

    open fun updateWidth(config: ImeConfig): Int {
        return 0
    }

    /**
     * The defaults are a zero point and an empty rectangle.
     */
    open fun getGapPoint(): Point {
        return Point(0, 0)
    }

    open fun getMargins(): Rect {
        return Rect(0, 0, 0, 0)
    }

    /** The property forms of getGapPoint()/getMargins() that some presents read. */
    val gapPoint: Point
        /**
         * Uses the same JvmName approach as presentType, because a plain getter would clash with
         * getGapPoint() and getMargins().
         */
        @JvmName("gapPointValue") get() = getGapPoint()

    val margins: Rect
        @JvmName("marginsValue") get() = getMargins()

    /**
     *@param oldPoint 将要被缩放的原点
     *@return 缩放之后的点的位置
     */
    open fun getScaleGap(oldPoint: Point): PointF {
        // The scale factors are read fresh on each call, so the result follows mode changes
        // without any cache.
        val impl = ImeViewManagerLocator.getService() as ImeViewManager
        val imeConfig = impl.currentConfig
        val size = imeConfig.imeSize
        val width = size.inputScaleWidth
        val height = size.inputScaleHeight
        val pointF: PointF
        // Fullscreen and specialFlag scale x and y by the width and height factors. Split mode
        // returns the point unscaled. In every other mode the width factor is raised to at least
        // 0.5.
        if (imeConfig.isFullscreenMode()) {
            pointF = PointF(
                (oldPoint.x * width),
                (oldPoint.y * height)
            )
        } else if (imeConfig.isSplitMode()) {
            pointF = PointF(oldPoint.x.toFloat(), oldPoint.y.toFloat())
        } else if (imeConfig.specialFlag) {
            pointF = PointF(
                (oldPoint.x * width),
                (oldPoint.y * height)
            )
        } else {
            // Example: point (100, 40) with width 0.3 and height 0.8 gives (50, 32), because 0.3
            // is raised to 0.5.
            pointF = PointF(
                oldPoint.x * Math.max(width, 0.5f),
                (oldPoint.y * height)
            )
        }
        return pointF
    }

    /**
     *@param oldMargins 将要被缩放的原矩形
     *@return 缩放之后的矩形的位置
     */
    open fun getScaleMargins(oldMargins: Rect): Rect {
        // Uses the same mode selection as getScaleGap, applied to all four edges; toInt truncates,
        // so an edge of 3 scaled by 0.5 becomes 1.
        val impl = ImeViewManagerLocator.getService() as ImeViewManager
        val imeConfig = impl.currentConfig
        val size = imeConfig.imeSize
        val width = size.inputScaleWidth
        val height = size.inputScaleHeight
        val rect: Rect
        if (imeConfig.isFullscreenMode()) {
            rect = Rect(
                (oldMargins.left * width).toInt(),
                (oldMargins.top * height).toInt(),
                (oldMargins.right * width).toInt(),
                (oldMargins.bottom * height).toInt()
            )
        } else if (imeConfig.isSplitMode()) {
            // Split mode returns the caller's own Rect instance, so changing the result also
            // changes oldMargins.
            rect = oldMargins
        } else if (imeConfig.specialFlag) {
            rect = Rect(
                (oldMargins.left * width).toInt(),
                (oldMargins.top * height).toInt(),
                (oldMargins.right * width).toInt(),
                (oldMargins.bottom * height).toInt()
            )
        } else {
            // Example: left 30 and right 10 with width 0.4 become 15 and 5, since the factor is
            // raised to 0.5.
            rect = Rect(
                (oldMargins.left * Math.max(width, 0.5f)).toInt(),
                (oldMargins.top * height).toInt(),
                (oldMargins.right * Math.max(width, 0.5f)).toInt(),
                (oldMargins.bottom * height).toInt()
            )
        }
        return rect
    }

    open fun onConfigChanged(config: ImeConfig) {}

    fun callOnCreate(presentView: PresentView) {
        // The skin region for this panel number is applied on every call, before any of the early
        // returns below.
        var region = LayoutRegion.getRegion(presentType)
        if (region != null) {
            var skinModule = SkinModuleLocator.module as SkinModuleImpl
            skinModule.applyRegion(region)
        }

        // While the panel service is not running nothing is recorded, so a later call can still
        // create the present.
        if (!( ImePanelService.imePanel as InputPanelImpl).isServiceRunning()) {
            return
        }
        // Repeat calls are ignored and keep the first presentView.
        if (hasCreated) {
            return
        }
        hasCreated = true
        mPresentView = presentView
        if (ImeLog.isLogEnabled()) {
            ImeLog.d(
                TAG, TextUtil.newBuilder("onCreate: type=").append(presentType)
                    .append(',').append(this.javaClass).append("").toString()
            )
        }
        // onCreate runs after mPresentView is set, so subclasses can use it there.
        onCreate()
    }

    fun callOnDestroy() {
        // When the service is not running, every flag stays set and no hook runs.
        if (!( ImePanelService.imePanel as InputPanelImpl).isServiceRunning()) {
            return
        }
        var imePanel =  ImePanelService.imePanel as InputPanelImpl
        if (imePanel.isServiceRunning()) {
            // Pausing first means a shown present runs onPause before onFinishInput and onDestroy.
            callOnPause(null)
            if (hasStartInput) {
                hasStartInput = false
                if (ImeLog.isLogEnabled()) {
                    ImeLog.d(
                        TAG,
                        TextUtil.newBuilder("onFinishInput: type=").append(presentType).append(',')
                            .append(this.javaClass).append("").toString()
                    )
                }
                onFinishInput()
                (mPresentView as ViewPresenter?)?.onDetach()
            }
        }
        if (hasCreated) {
            hasCreated = false
            if (ImeLog.isLogEnabled()) {
                ImeLog.d(
                    TAG,
                    TextUtil.newBuilder("onDestroy:type=").append(presentType).append(", ")
                        .append(this.javaClass).append("").toString()
                )
            }
            onDestroy()
            // The present view is handed to the app's refWatcher before the field is cleared.
            KeyboardApp.requireInstance().refWatcher.watch(mPresentView)
            mPresentView = null
        }
    }

    abstract fun onDestroy()

    /**
     * Returns true only when this call ran onStartInput. It returns false when there is no wrapper
     * view or input has already started, and it throws when a wrapper exists but the present was
     * never created.
     */
    fun callStartInput(): Boolean {
        val imeView = ImeWrapperService.imeWrapper
        if (imeView != null) {
            if (!hasCreated) {
                throw IllegalStateException(" must call create first")
            }
            (mPresentView as ViewPresenter?)?.onAttach(this, imeView)
            if (!hasStartInput) {
                hasStartInput = true
                if (ImeLog.isLogEnabled()) {
                    ImeLog.d(
                        TAG,
                        TextUtil.newBuilder("onStartInput: type=").append(presentType).append(',')
                            .append(this.javaClass).append("").toString()
                    )
                }
                onStartInput()
                (mPresentView as ViewPresenter?)?.onAfterAttach()
                return true
            }
            return false
        }
        return false
    }

    fun callShown() {
        var region = LayoutRegion.getRegion(presentType)
        if (region != null) {
            var skinModule = SkinModuleLocator.module as SkinModuleImpl
            skinModule.applyRegion(region)
        }

        // Without a wrapper view the show is dropped quietly; with one, a present that has not
        // started input throws.
        if (ImeWrapperService.imeWrapper  == null ) {
            return
        }
        if (!hasStartInput) {
            throw RuntimeException("must startInput first!")
        }
        // Example: create, start and show gives restart false, and a second show gives true; a
        // callOnPause in between resets it to false.
        val restart = hasShown
        hasShown = true
        if (ImeLog.isLogEnabled()) {
            ImeLog.d(
                TAG,
                TextUtil.newBuilder("onShow: type=").append(presentType).append(",restart=")
                    .append(restart).append(',').append(this.javaClass).append("")
                    .toString()
            )
        }
        // The content view is made visible before onShow runs.
        contentView?.visibility = View.VISIBLE
        val b = prepareShowState
        if (b == null) {
            onShow(restart, Bundle())
        } else {
            onShow(restart, b)
            prepareShowState = null
        }
        (mPresentView as ViewPresenter?)?.onAfterShow()
    }

    open fun onShow(restart: Boolean, state: Bundle) {}

    open fun onPause() {}

    /**
     * With the default true, callOnPause leaves the content view visible; an override returning
     * false makes it INVISIBLE, which keeps its layout space.
     */
    open val onPauseShow: Boolean
        get() {
            return true
        }

    /**
     * Opens once and is then reused; for panel number 2 the store name is
     * "InputPresent-session-2".
     */
    val sessionStorge: KeyValueStore
        get() {
            if (mSessionStorgeKV == null) {
                mSessionStorgeKV = KeyValueStore.open(
                    TextUtil.newBuilder("InputPresent-session-").append(this.presentType)
                        .toString()
                )
            }
            return mSessionStorgeKV ?: throw NullPointerException()
        }

    val inputMethodService: InputMethodService?
        get() {
            return (imePanel as InputPanelImpl).getInputMethodService()
        }
    /**
     * Uses the wrapper view's context, and falls back to the application instance when there is no
     * wrapper or its context is null.
     */
    val context: Context
        get() {
            val view = ImeWrapperService.imeWrapper as ImeViewImpl?
            if (view != null) {
                val context = view.context
                if (context != null) {
                    return context
                }
            }
            return KeyboardApp.requireInstance()
        }
    val imePanel: ImePanelService
        get() {
            return ImePanelService.imePanel
        }

    val inputConnection: InputConnection?
        get() {
            // Null when there is no input method service or it has no current connection.
            val service = inputMethodService
            return service?.currentInputConnection
        }
    /**
     * Null whenever no present view is attached; otherwise returns the service's top bar, which
     * may itself be null.
     */
    open val topBar: TopBar?
        get() {
            if (mPresentView != null) {
                val imeService = IMEService.getInstance()
                return imeService?.getTopBar()
            }
            return null
        }

    val contentView: View?
        get() {
            // The ViewPresenter's background view, or null when no present view is attached.
            val p = mPresentView as ViewPresenter?
            return p?.backgroundView
        }


    fun callOnPause(type: InputPresent?) {
        // Only a shown present pauses, and the flag is cleared first so repeat calls return early.
        if (!hasShown) {
            return
        }
        hasShown = false
        if (ImeLog.isLogEnabled()) {
            ImeLog.d(
                TAG,
                TextUtil.newBuilder("onPause: type=").append(presentType).append(',')
                    .append(this.javaClass).append("").toString()
            )
        }
        if (onPauseShow) {
            contentView?.visibility = View.VISIBLE
        } else {
            contentView?.visibility = View.INVISIBLE
        }
        (mPresentView as ViewPresenter?)?.onAfterPause()
        onPause()
    }

    open fun finishComposingText() {
        (imePanel as InputPanelImpl).finishComposing()
    }

    open fun setComposingText(text: CharSequence) {
        (imePanel as InputPanelImpl).setComposingText(text)
    }

    open fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    open fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    /**
     * 这个方法目前没有使用传过来的参数
     */
    open fun onUpdateCursorAnchorInfo(cursorAnchorInfo: CursorAnchorInfo?) {}

    /**
     * Sets the engine type to this panel number when an engine exists, the number is in the list
     * and the type differs. Example: panel 2 with engine type 1 calls setEngineType(2); panel 3 is
     * not listed, so the engine is left alone.
     */
    open fun onLoaderReady() {
        val engine = PinyinController.getInstance().action as VivoCoreEngine?
        if (engine != null) {
            val type = presentType
            // only these keyboard types are synced to the engine
            val syncType = when (type) {
                PresentType.getType1(), PresentType.getType2(), PresentType.getType11(),
                PresentType.getType14(), PresentType.getType16(), PresentType.getType4(),
                PresentType.getType5(), PresentType.getTypeHandWriting(),
                PresentType.getTypeFunctionKey(), PresentType.getType8(),
                PresentType.getType30() -> true
                else -> false
            }
            if (syncType && engine.engineType != presentType) {
                engine.setEngineType(presentType)
            }
        }
    }

    /**
     * Returns true after handling a typed "@", and false when none of the branches applies.
     */
    open fun onUpdateSelection(
        oldSelStart: Int, oldSelEnd: Int,
        newSelStart: Int, newSelEnd: Int,
        text: ExtractedText?, isComposing: Boolean,
        extractedTextCache: SurroundingTextSnapshot
    ): Boolean {
        // The character comes from the cached snapshot, not from a fresh editor query.
        var beforeCursor =  extractedTextCache.getTextBeforeCursor(1)
        // Panels 5 and handwriting (6) skip the "@" handling entirely.
        if (presentType != PresentType.getType5() && presentType != PresentType.getTypeHandWriting()) {
            var manager = ImeNavService.imeNav as InputPresentManager
            var currentPresentType = manager.getCurrentPresentType()
            // Runs only when the current present is not 22, neither composing flag is set, and the
            // character before the cursor is "@".
            if (currentPresentType != PresentType.getType22() && !mkbHWSetComposing && !isComposing
                && !TextUtils.isEmpty(beforeCursor) && beforeCursor == "@"
            ) {
                val before = extractedTextCache.getTextBeforeCursor(2)
                val ch =
                    if (before != null && before.length > 1) before[before.length - 2] else null
                // Recommendations also need at least two characters, a character before the "@"
                // that is neither special nor Chinese, and a cursor that moved forward. Example:
                // typing "ab@" moves the cursor from 2 to 3 and passes; "中@" fails.
                if ((before?.length ?: 0) > 1
                    && (ch == null || !CharTypeUtils.isSpecialChar(ch))
                    && !ImeUtils.containsChineseChar(ch.toString())
                    && newSelStart > oldSelStart
                ) {
                    // Panel 16 gets no recommendations and falls through to the clearing branch.
                    if (presentType != PresentType.getType16()) {
                        // The engine adds "@" as a recommendation and runs local recommendation,
                        // then the top bar shows the engine's candidate and pinyin lists.
                        val engine = PinyinController.getInstance().action as VivoCoreEngine?
                        engine?.addRecommendItem(beforeCursor.toString(), false, false)
                        engine?.doRecommendLocal(false)
                        val currentTopBar = topBar
                        if (currentTopBar != null) {
                            val topBar = currentTopBar as CandidatePresenter
                            val csList = (if (engine != null) engine.csList else null)
                            val pinyinList = (if (engine != null) engine.pinyinList else null)
                            topBar.updateCandidates(csList, pinyinList, false, false)
                        }
                        return true
                    }
                }
                // Any other "@" case clears the candidate bar and still counts as handled.
                val currentTopBar = topBar
                if (currentTopBar != null) {
                    val topBar = currentTopBar as CandidatePresenter
                    topBar.updateCandidates(null, null, false, false)
                }
                return true
            }
        }
        return false
    }

    open fun goBackIfTouchOutside(): Boolean {
        return false
    }

    abstract fun onStartInput()

    open fun checkInputStatus() {
        (ImeNavService.imeNav as InputPresentManager).updateInputting()
    }

    abstract fun onFinishInput()

    open fun isFullTouchMode(): Boolean {
        return false
    }

    open fun onHandleBack(): Boolean {
        return false
    }

    open fun isInputting(): Boolean {
        return false
    }

    /**
     * 要不要设置背景
     */
    open fun needBackground(): Boolean {
        return true
    }

    open fun needTopToolbar(): Boolean {
        return false
    }

    open fun needUpdateHeight(): Boolean {
        return true
    }

    open fun commitDoubleSymbol(text: CharSequence) {
        // When both translate settings are on, the text is shown in the translate presenter and
        // nothing is committed to the editor.
        if (SettingUtils.fastTranslateSwitch && SettingUtils.translateModeOn) {
            val translateModel =
                (TranslateModel.provider as EventService).createModule() as TranslatePresenter
            translateModel.showTranslateText(text, 0, 0)
        } else {
            (imePanel as InputPanelImpl).commitSymbolOrText(text)
        }
    }

    open fun commitText(cs: CharSequence) {
        (imePanel as InputPanelImpl).commitText(cs)
    }

    open fun commitText(params: CompositionState) {
        (imePanel as InputPanelImpl).commitWithParams(params)
    }

    fun sendKeyEvent(keyCode: Int, isShift: Boolean) {
        // In translate mode: period and "@" commit their mapped character, space posts a reset
        // task, enter notifies the current translate view, delete posts a cancel task, and any
        // other key goes to the panel.
        if (SettingUtils.fastTranslateSwitch && SettingUtils.translateModeOn) {
            var data = ImeKeyUtils.keyCodeToChar(keyCode, isShift)
            when (keyCode) {
                //@键
                KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_AT -> {
                    // Throws when keyCodeToChar maps the key to no character.
                    if (data == null) {
                        throw NullPointerException()
                    }
                    commitText(data)
                }
                // 空格键
                KeyEvent.KEYCODE_SPACE -> {
                    val translateModel =
                        (TranslateModel.provider as EventService).createModule() as TranslatePresenter

                    // The reset is posted through the app instance instead of running directly.
                    KeyboardApp.requireInstance()
                        .post(TranslateViewResetTask)
                }
                KeyEvent.KEYCODE_ENTER -> {
                    //回车键
                    val translateModel =
                        (TranslateModel.provider as EventService).createModule() as TranslatePresenter

                    // Does nothing when no translate view exists.
                    TranslatePresenter.translateView?.notifyDone()
                }
                //删除键 回退
                KeyEvent.KEYCODE_DEL -> {
                    val translateModel =
                        (TranslateModel.provider as EventService).createModule() as TranslatePresenter

                    KeyboardApp.requireInstance()
                        .post(TranslateViewCancelTask)
                }
                else -> (imePanel as InputPanelImpl).sendKeyEvent(keyCode, isShift)
            }
        } else {
            (imePanel as InputPanelImpl).sendKeyEvent(keyCode, isShift)
        }
    }

    fun setContentView(view: View?) {
        // Throws before create and after destroy, because both states leave hasCreated false.
        if (!hasCreated) {
            throw IllegalStateException("can't setContentView if not create")
        }
        val p = mPresentView as ViewPresenter?
        p?.onSetContentView(view)
    }

    fun setFullView(view: View?) {
        if (!hasCreated) {
            throw IllegalStateException("can't setFullView if not create")
        }
        val p = mPresentView as ViewPresenter?
        p?.onSetFullView(view)
    }

    companion object {
        private val TAG = "IMEService-InputPresent"

        init {
            // Opens the global session store when the class is initialized; the returned store is
            // not kept.
            KeyValueStore.open("InputPresent_session_global")
        }
    }
}
