/*
 * Shows the input method's candidate strip and routes what the user does with it. CandidateBar
 * keeps its own copy of the candidates in csList, taken from the pinyin engine reached through
 * PinyinController. It shares that list object with CloudBestManager, which merges in cloud
 * results, and with CandidateScrollView, which draws the candidates and reports selection back
 * through the CandidateBarModel callbacks. The bar has two layouts: on-screen, with a close/expand
 * button over a gradient, and external keyboard, with left and right arrows. Construction inflates
 * and registers the views; bindListeners must follow before clicks work, and unbindListeners ends
 * that lifecycle.
 */
package com.vivo.ai.ime.ui.panel.view.candidatebar

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import app.core.loader.VivoCoreEngine
import app.candidate.bar.CandidateBarService
import ime.app.candidate.FullCandidateModule
import app.ime.core.api.PinyinController
import app.ime.core.api.model.KeyInfo
import app.ime.holder.CandidateBarModel
import app.ime.holder.CandidateBarListener
import app.ime.holder.ImeNavService
import app.ime.holder.ImePanelService
import app.ime.holder.ImeWrapperService
import app.ime.holder.KeyboardType
import app.ime.holder.PresentType
import app.ime.holder.WordSelectListener
import app.ime.layout.ImeLayoutUtils
import app.ime.layout.ImeViewManagerLocator
import app.ime.skin.SkinModuleLocator
import app.ime.skin.ViewStyleFactory
import media.cache.MediaCache
import app.core.config.InputPresentManager
import app.core.config.InputPanelImpl
import app.core.config.ImeViewImpl
import ime.view.manager.ImeViewManager
import app.skin.bootstrap.SkinModuleImpl
import app.skin.ComponentFactory
import app.skin.style.StyleRequest
import app.storage.KeyValueStore
import app.badge.input.dispatchTouchIfAccessible
import app.handwriting.CandidatePresenter
import app.ime.candidatebar.action.CenterGravityRunnable
import app.ime.candidatebar.action.ClearClickListener
import app.ime.candidatebar.action.ConfigChangeListener
import app.ime.candidatebar.action.ConfirmClickListener
import app.ime.candidatebar.action.ContentDescriptionAnnouncer
import app.ime.candidatebar.action.ResetPageClickListener
import app.ime.candidatebar.action.TextTypingRunnable
import app.ime.candidatebar.action.CandidateSelection
import engine.cloud.best.CloudBestManager
import app.composing.ComposingController
import app.util3.DisplayUtils
import app.util3.ImeLog
import app.util3.LaunchTimer
import app.util3.NightModeUtils
import app.util3.TraceUtil
import app.calendar.lunar.ImeUtils

import com.vivo.ai.ime.common_engine.core.CommonCore
import com.vivo.ai.ime.hwengine.HandWriteModelImpl
import com.vivo.ai.ime.module.api.core.model.ElvoVelInfo
import com.vivo.ai.ime.module.api.core.model.WordInfo
import com.vivo.ai.ime.pinyinengine.PinyinBaseModelImpl
import com.vivo.ai.ime.pinyinengine.core.PinyinCore
import com.vivo.ai.ime.pinyinengine.enginelnterface.PinyinBaseModel
import com.vivo.ai.ime.ui.R
import com.vivo.ai.ime.ui.skin.view.SkinImageView
import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout
import com.vivo.ai.ime.ui.skin.view.SkinRelativeLayout
import com.vivo.ai.ime.vcodeless.PluginAgent

import java.util.Arrays
import java.util.Hashtable
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Implements CandidateBarModel, so most override members are called back by CandidateScrollView or
 * the candidate service. Every csList index they receive must fit the list as it was last set by
 * showCandidates, syncCandidates, reloadCandidates or the engine reloads below.
 */
class CandidateBar(context: Context?, attrs: AttributeSet?) : SkinRelativeLayout(
    context, attrs
), CandidateBarModel {
    /**
     * Set back to 0 by scheduleSearch each time new pendingText is queued.
     */
    internal var searchIndex: Int = 0
    private var rootView: SkinRelativeLayout? = null
    /**
     * Found in initViews. currentShowRange, isWidthOverflow and showCandidates use it with !!, so
     * they need it to be present.
     */
    internal var candidateScrollView: CandidateScrollView? = null
    /**
     * Acts as the close button or the expand-to-full-view button, depending on enableFullView.
     * dispatchHoverEvent and bindListeners dereference it with !!, and unbindListeners sets it to
     * null.
     */
    internal var closeButton: ImageButton? = null
    /**
     * Together with rightArrow, shown only in external keyboard mode (updateExternalView). The
     * left arrow moves the selection back one and the right arrow moves it forward one.
     */
    private var leftArrow: SkinImageView? = null
    private var rightArrow: SkinImageView? = null
    internal var candidateBarListener: CandidateBarListener? = null
    private var clipboardView: SkinImageView? = null
    private var divider: SkinImageView? = null
    private var gradientRoot: SkinLinearLayout? = null
    private var gradientImage: SkinImageView? = null
    private var scrollRootView: LinearLayout? = null
    /**
     * Copied from showCandidates' fullView argument. It decides whether the right button closes
     * the bar or opens the full candidate view, and which icon and content description it gets.
     */
    internal var enableFullView: Boolean = false
    /**
     * Optional receiver for picked words. onCandidateWordChecked does nothing while it is null.
     */
    var elvoVelCallback: WordSelectListener? = null
    /**
     * The self-made word delete dialog created by showDeleteDialog. dismissDialog clears it only
     * while it is showing.
     */
    internal var dialog: AlertDialog? = null
    /**
     * Scaled width of the right-hand button, computed in initViews. It sizes closeButton and
     * gradientImage, and it is the extra right width reserved in the scroll view.
     */
    private var rightButtonWidth = 0
    private var backgroundImage: SkinImageView? = null
    /**
     * setCurrentCommit shifts this into previousCommit before replacing it. showCandidates chooses
     * between the two when seeding cloud recommendations.
     */
    private var currentCommit: CharSequence? = null
    private var previousCommit: CharSequence? = null
    /**
     * These three drawables come from the skin's CandidateBar_RightButton style in
     * applyThemeStyle. When one is null, updateButtonIcon falls back to a built-in resource.
     */
    var expandDrawable: Drawable? = null
    var expandDisableDrawable: Drawable? = null
    var closeDrawable: Drawable? = null
    /**
     * The same list instance is handed to CloudBestManager in init. It is therefore always updated
     * in place with clear and addAll and never reassigned, so both sides keep seeing the same
     * contents.
     */
    override val csList = ArrayList<WordInfo>()
    var gradientLineColor = Color.WHITE
    /**
     * Built from the R.array.ChCharacter resource. isBlankCommit tests commits against it, and
     * CloudBestManager receives it as recommendSearcher.
     */
    private var chineseCharSequence: Sequence<String>? = null

    /**
     * Kotlin runs initializers in source order, so the properties declared after this block
     * (modelListener, pendingText, mainHandler, updateRunnable) are not yet set while it runs.
     * initViews and applySkinBackground must not use them.
     */
    init {
        this.initViews()
        val chineseSequence = getContext().resources.getStringArray(R.array.ChCharacter)
        this.chineseCharSequence = chineseSequence.asSequence()
        CloudBestManager.instance.recommendSearcher = this.chineseCharSequence
        // initViews must run first; otherwise candidateScrollView would still be null when it is
        // handed to CloudBestManager here.
        CloudBestManager.instance.setCandidateData(this, candidateScrollView, csList)
        applySkinBackground()
    }

    /**
     * One fixed instance, so the same object that bindListeners adds can later be removed by
     * unbindListeners.
     */
    private val modelListener = ConfigChangeListener(this)
    internal var pendingText: String = ""
    /**
     * Bound to the main looper, so runnables posted by scheduleSearch run on the UI thread.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())
    internal val updateRunnable: Runnable = TextTypingRunnable(this)

    /**
     * The last index of the scroll view's first page, or 0 when there is no scroll view. It is
     * sent along with click and show reports.
     */
    private val firstLineCount: Int
        get() = candidateScrollView?.mFirstPageEnd ?: 0

    /**
     * Returns the engine's current candidate list, or a new empty list when no engine action is
     * set. It assumes the action is a VivoCoreEngine.
     */
    private fun getNameCsList(): ArrayList<WordInfo> {
        val gAction = PinyinController.getInstance().action
        return if (gAction != null) {
            (gAction as VivoCoreEngine).getCsList()
        } else ArrayList()
    }

    /**
     * Draws the drawable into a bitmap of its intrinsic size, rescales it to about 381 by 350
     * pixels and sets that as the close button image. For example, a 127×174 drawable gives x
     * scale 3.0 and y scale 350/175 = 2.0, which yields a 381×348 bitmap. The +1 in the height
     * divisor is why the result is slightly short of 350. The drawable needs a positive intrinsic
     * size, because createBitmap rejects zero or negative dimensions.
     */
    private fun setHeight(drawable: Drawable) {
        if (closeButton != null) {
            val localWidthDrawable = drawable.intrinsicWidth
            val localHeightDrawable = drawable.intrinsicHeight
            val bitmap32 = drawable.intrinsicWidth
            val bitmap32Height = drawable.intrinsicHeight
            val config: Bitmap.Config
            // Non-opaque drawables need ARGB_8888 to keep their alpha; opaque ones fit in the
            // smaller RGB_565.
            config = if (drawable.opacity != PixelFormat.OPAQUE) {
                Bitmap.Config.ARGB_8888
            } else {
                Bitmap.Config.RGB_565
            }
            val bitmapLoad: Bitmap = Bitmap.createBitmap(bitmap32, bitmap32Height, config)
            val canvasLoad = Canvas(bitmapLoad)
            drawable.setBounds(0, 0, bitmap32, bitmap32Height)
            drawable.draw(canvasLoad)
            val scaleDrawableWidth = 381
            val scaleDrawableheight = 350
            val matrix = Matrix()
            val res =
                (scaleDrawableWidth.toFloat()) / (localWidthDrawable.toFloat())
            val resHeight = (scaleDrawableheight.toFloat()) / ((localHeightDrawable + 1).toFloat())
            matrix.postScale(res, resHeight)
            val resizeBmp = Bitmap.createBitmap(bitmapLoad,
                0, 0, localWidthDrawable, localHeightDrawable, matrix, true)
            val newIcon: BitmapDrawable = BitmapDrawable(null, resizeBmp)
            closeButton!!.setImageDrawable(newIcon)
        }
        // The night mode treatment is applied after the image is replaced, so it covers the new
        // icon.
        if (NightModeUtils.isNightModeEnabled()) {
            NightModeUtils.setViewNightMode(closeButton, 0)
        }
    }

    /**
     * Action 9 and action 10 are MotionEvent's hover-enter and hover-exit codes. All other hover
     * events go to the default handling.
     */
    override fun dispatchHoverEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        // A hover entry to the right of the close button's left edge, with y below the button's y
        // plus its width, reads the button's content description aloud and consumes the event.
        if (event.action == 9 && event.x.toInt() > closeButton!!.x && event.y < closeButton!!.y + closeButton!!.width) {
            closeButton!!.announceForAccessibility(closeButton!!.contentDescription)
            return true
        }
        // On hover exit the coordinates are passed on as a touch through
        // dispatchTouchIfAccessible, and the event is consumed.
        if (event.action == 10) {
            dispatchTouchIfAccessible(this,
                event.x.toInt(), event.y.toInt()
            )
            return true
        }
        return super.dispatchHoverEvent(event)
    }

    override fun getCandidateBarListener(): CandidateBarListener? {
        return candidateBarListener
    }

    val currentIndex: Int
        get() = candidateScrollView?.getSeletedShowIndex() ?: 0

    /**
     * Two elements: the first and the last visible candidate index. Throws if there is no scroll
     * view.
     */
    val currentShowRange: Array<Int>
        get() = arrayOf(
            candidateScrollView?.getFirstVisibleIndex()!!,
            candidateScrollView?.getLastVisibleIndex()!!
        )

    /**
     * Null when there is no engine action, not an empty list.
     */
    override fun getPinyinList(): List<String>? {
        val gAction = PinyinController.getInstance().action
        return if (gAction != null) (gAction as VivoCoreEngine).getPinyinList() else null
    }

    /**
     * reservedIndex as last set by showCandidates: the size of the first visible page when the bar
     * starts at index 0, and -1 otherwise.
     */
    override val reallyFirstLineNum: Int
        get() = CloudBestManager.instance.reservedIndex

    /**
     * Keeps one-character words, plus two-character words whose source is SINGLE_CHAR_RECALL. For
     * example, [我, 我们 (normal), 你好 (recall)] becomes [我, 你好].
     */
    override val singleCsList: List<WordInfo>
        get() = csList.filter { it.word.length == 1 || (it.source == WordInfo.WordSource.SINGLE_CHAR_RECALL.ordinal && it.word.length == 2) }

    /**
     * The first candidate's source when isSmartWordFirst holds; null for an empty list or any
     * other first source.
     */
    val smartInputType: Int?
        get() {
            if (csList.size != 0 && isSmartWordFirst) {
                return csList[0].source
            }
            return null
        }

    /**
     * A dialog that exists but is not showing keeps its reference.
     */
    fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog?.dismiss()
            dialog = null
        }
    }

    fun clearCommits() {
        previousCommit = null
        currentCommit = null
    }

    /**
     * Called after construction. Because it uses closeButton!!, it throws once unbindListeners has
     * nulled the buttons; only initViews, run from init, ever assigns them.
     */
    fun bindListeners() {
        closeButton?.setOnClickListener { onArrowDownClicked() }
        rightArrow?.setOnClickListener { selectCandidate(1) }
        leftArrow?.setOnClickListener { selectCandidate(-1) }
        candidateScrollView?.refreshHolder()
        ViewCompat.setAccessibilityDelegate(closeButton!!, ContentDescriptionAnnouncer(this))
        (ImeViewManagerLocator.getService() as ImeViewManager).addListener(modelListener)
    }

    /**
     * Drops the callbacks and the arrow and close views. It also clears CloudBestManager's scroll
     * view, which showCandidates later reads with !!, so the bar should not be shown again after
     * this.
     */
    fun unbindListeners() {
        elvoVelCallback = null
        candidateBarListener = null
        closeButton?.setOnClickListener(null)
        closeButton = null
        rightArrow?.setOnClickListener(null)
        rightArrow = null
        leftArrow?.setOnClickListener(null)
        leftArrow = null
        CloudBestManager.instance.candidateScrollView = null
        (ImeViewManagerLocator.getService() as ImeViewManager).removeListener(modelListener)
    }

    /**
     * Used when the bar is closed. It forgets both commits so the next cloud recommendation does
     * not build on text from before, and it resets the cloud recommendation offset.
     */
    fun resetState() {
        currentCommit = null
        previousCommit = null
        CloudBestManager.instance.cloudRecommendOffset = 0
    }

    fun refreshCache() {
        CloudBestManager.instance.reset()
    }

    /**
     * On-screen mode styles the background, divider and gradient from skin styles. External
     * keyboard mode paints those views, and the right arrow, with fixed colours instead. It runs
     * from init and again wherever the skin changes.
     */
    fun applySkinBackground() {
        if (!isExternalKeyboard) {
            val backgroundFactory = ViewStyleFactory.getFactory().createStyleForContext(context) as ComponentFactory
            (backgroundFactory.createLoader("CandidateScrollView_Bg") as StyleRequest).applyStyle(backgroundImage)
            val dividerFactory = ViewStyleFactory.getFactory().createStyleForContext(context) as ComponentFactory
            (dividerFactory.createLoader("CandidateBar_RightButton") as StyleRequest).applyStyle(divider)
            val gradientFactory = ViewStyleFactory.getFactory().createStyleForContext(context) as ComponentFactory
            (gradientFactory.createLoader("CandidateBar_RightButton_Bg") as StyleRequest).applyStyle(gradientImage)
        } else {
            candidateScrollView?.setBackgroundColor(ContextCompat.getColor(context,
                R.color.external_candidate_bar_bg))
            gradientImage?.setBackgroundColor(ContextCompat.getColor(context,
                R.color.external_candidate_bar_bg))
            divider?.setBackgroundColor(ContextCompat.getColor(context, R.color.gradient_line))
            rightArrow?.setBackgroundColor(ContextCompat.getColor(context,
                R.color.external_candidate_bar_bg))
        }
    }

    /**
     * Runs only from init. It inflates the layout into this view and looks up every child by id.
     */
    private fun initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.common_candidate_list_layout, this) as SkinRelativeLayout
        // A fixed left-to-right direction keeps the candidates on the left and the close or arrow
        // buttons on the right, even in right-to-left locales.
        rootView?.layoutDirection = View.LAYOUT_DIRECTION_LTR
        setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        candidateScrollView = rootView?.findViewById(R.id.candiateView)
        closeButton = rootView?.findViewById(R.id.btnCandiateClose)
        gradientRoot = rootView?.findViewById(R.id.gradient_root)
        rightArrow = rootView?.findViewById(R.id.iv_right)
        leftArrow = rootView?.findViewById(R.id.iv_left)
        clipboardView = rootView?.findViewById(R.id.iv_clipboard)
        gradientImage = rootView?.findViewById(R.id.image_gradient)
        divider = rootView?.findViewById(R.id.candidate_bar_line)
        if (rootView != null) {
            val candidateRootView =
                rootView?.findViewById<RelativeLayout>(R.id.candidate_rootview)
        }
        scrollRootView = rootView?.findViewById(R.id.root_scroll_view)
        //更新全屏按钮所占的宽度
        rightButtonWidth = ImeLayoutUtils.scaleCandidateHeight(
            context.resources.getDimensionPixelOffset(
                R.dimen.candidate_bar_right_button_width))
        candidateScrollView?.setModel(this)
        clipboardView?.setOnClickListener(ResetPageClickListener(this))
        backgroundImage = rootView?.findViewById(R.id.iv_image_bg)
        // Must come after rightButtonWidth is set, because updateLayoutSizes uses it for the
        // button widths and paddings.
        updateLayoutSizes()
    }

    /**
     * True when currentCommit equals one of the ChCharacter entries or a single space; false when
     * no commit is recorded. showCandidates uses it to fall back to previousCommit.
     */
    fun isBlankCommit(): Boolean {
        return chineseCharSequence!!.contains(currentCommit) || " " == currentCommit
    }

    /**
     * Compares the navigator's current present type with type 30. The code's own comments mark
     * this branch as the physical keyboard layout.
     */
    val isExternalKeyboard: Boolean
        get() = (ImeNavService.imeNav as InputPresentManager).getCurrentPresentType() == PresentType.getType30()

    /**
     * True only when the first candidate's source is 2001 or 2002, the two sources that
     * chooseCandidate handles specially.
     */
    val isSmartWordFirst: Boolean
        get() {
            if (csList.size == 0) {
                return false
            }
            val namePosition = 0
            return csList[namePosition].source == 2002 || csList[namePosition].source == 2001
        }

    fun hideDialog() {
        dismissDialog()
    }

    //设置已提交的词条信息
    fun setCurrentCommit(commitText: CharSequence) {
        previousCommit = currentCommit
        currentCommit = commitText
    }

    /**
     * Does nothing unless the input service is running. Otherwise it clears the composing text,
     * shows an empty candidate list (null goes down showCandidates' no-list path) and closes any
     * dialog.
     */
    fun clearCandidateBar() {
        if ((ImePanelService.imePanel as InputPanelImpl).isServiceRunning()) {
            ComposingController.updateComposing(null, true, false)
            showCandidates(null, null, false, false, false)
            dismissDialog()
        }
    }

    /**
     * Puts the engine into find-name mode, refreshes its pinyin list for core types 0 and 1, and
     * copies the engine's list into csList. In present type 22 it then updates the full candidate
     * view; otherwise it rebinds this bar. Finally it commits nothing and redraws the composing
     * text from the engine.
     */
    fun reloadCandidates() {
        val gAction = PinyinController.getInstance().action
        if (gAction != null) {
            (gAction as VivoCoreEngine).setFindNameMode(true)
        }
        val action = PinyinController.getInstance().action
        if (action != null) {
            val engine = action as VivoCoreEngine
            val modelBase = engine.model
            if (modelBase != null) {
                val coreType = modelBase.coreType
                if (coreType == 0 || coreType == 1) {
                    val model = engine.model as PinyinBaseModel
                    model.updatePinyingList()
                }
            }
        }
        // csList is replaced and the cloud cache reset before anything is rebound, so the
        // rebinding sees the new list.
        csList.clear()
        csList.addAll(getNameCsList())
        refreshCache()
        if ((ImeNavService.imeNav as InputPresentManager).getCurrentPresentType() == PresentType.getType22()) {
            val fullView = (FullCandidateModule.candidateModule as CandidateBarService).presenter.fullView
            fullView?.setCanRollbackInFindName(true)
            val refreshView = (FullCandidateModule.candidateModule as CandidateBarService).presenter.fullView
            refreshView?.refreshPinyinList()
        } else {
            (FullCandidateModule.candidateModule as CandidateBarService).bindCandidateBar(this)
        }
        ComposingController.commitWord(null)
        val pinyinController = PinyinController.getInstance().action
        val info = if (pinyinController != null) (pinyinController as VivoCoreEngine).getComposingInfo() else null
        ComposingController.updateComposing(info, false, false)
    }

    /**
     * External keyboard with candidates: both arrows show and the icons reset to the first item.
     * External keyboard without candidates: only the right arrow shows, drawn as a down arrow and
     * described as close. On-screen: the arrows are hidden, and the close button and gradient are
     * shown.
     */
    private fun updateExternalView() {
        if (isExternalKeyboard) { //物理键盘
            ImeLog.debug("CandidateBar", "updateExternalView " + csList.size + " ")
            val contentDescription: String
            if (csList.size > 0) {
                leftArrow?.visibility = View.VISIBLE
                updateArrowIcons(0)
                leftArrow?.setBackgroundColor(context.resources.getColor(R.color.external_candidate_bar_bg))
                rightArrow?.setBackgroundColor(context.resources.getColor(R.color.external_candidate_bar_bg))
                contentDescription = context.getString(R.string.item_forward)
            } else {
                leftArrow?.visibility = View.GONE
                rightArrow?.setImageResource(R.drawable.ic_arrow_down)
                rightArrow?.setBackgroundColor(ContextCompat.getColor(context,
                    R.color.external_candidate_bar_bg))
                contentDescription = context.getString(R.string.close_arrow_down)
            }
            closeButton?.visibility = View.GONE
            rightArrow?.visibility = View.VISIBLE
            rightArrow?.isEnabled = true
            gradientRoot?.visibility = View.GONE
            rightArrow?.contentDescription = contentDescription
        } else {
            leftArrow?.visibility = View.GONE
            rightArrow?.visibility = View.GONE
            gradientRoot?.visibility = View.VISIBLE
            closeButton?.visibility = View.VISIBLE
        }
    }

    /**
     * Rescales the clipboard padding, the arrow widths, the divider margins and the right button's
     * size for the current keyboard scale.
     */
    fun updateLayoutSizes() {
        val clipboardMarginStart: Int = ImeLayoutUtils.scaleKeyboardWidth(
            context.resources.getDimensionPixelSize(
                R.dimen.candidate_bar_clipboard_padding_start))
        // The padding is rewritten only when it differs, which saves a layout pass.
        if (clipboardView != null && clipboardMarginStart != clipboardView!!.paddingLeft) {
            val padTop: Int = clipboardView!!.paddingTop
            val padBottom: Int = clipboardView!!.paddingBottom
            val padRight: Int = clipboardView!!.paddingRight
            clipboardView!!.setPadding(clipboardMarginStart, padTop, padRight, padBottom)
        }
        val arrowButtonHeight = ImeLayoutUtils.scaleCandidateHeight(
            context.resources.getDimensionPixelSize(
                R.dimen.external_button_wide))
        ImeUtils.setViewWidth(rightArrow, arrowButtonHeight)
        ImeUtils.setViewWidth(leftArrow, arrowButtonHeight)
        val dividerPaddingVertical = ImeLayoutUtils.scaleFloatHeight(
            DisplayUtils.dpToPx(context, 8.0f))
        ImeUtils.setMargins(divider,
            null, dividerPaddingVertical, null, dividerPaddingVertical)
        ImeUtils.setViewWidth(gradientImage, rightButtonWidth)
        ImeUtils.setViewWidth(closeButton, rightButtonWidth)
        val closeIconWidth = ImeLayoutUtils.scaleCandidateHeight(
            DisplayUtils.dpToPx(context, 28.0f))
        // Centers the icon inside the button. For example, a 120 px button with an 84 px icon gets
        // 18 px on each side. Integer division drops an odd leftover pixel.
        val closeMargin = (rightButtonWidth - closeIconWidth) / 2
        ImeUtils.setPadding(gradientImage,
            closeMargin, null, closeMargin, null)
        ImeUtils.setPadding(closeButton, closeMargin, null, closeMargin, null)
    }

    /**
     * Chooses the right button's icon. In full view mode it shows expand or expand-disabled,
     * depending on whether the candidates can scroll. Otherwise it shows close, or hides the
     * button on an external keyboard. Skin drawables win over built-in resources, and the content
     * description follows enableFullView.
     */
    fun updateButtonIcon() {
        ImeLog.debug("CandidateBar", "mEnableCandidateFullView $enableFullView")
        val envBelongsRegion =
            resources.getStringArray(R.array.desity_theme)
        val versionName =
            KeyValueStore.defaultStore.store.getString("CP_THEME_INFO", "")
        if (enableFullView) {
            if (candidateScrollView?.isScrollable ?: false) { //展开图标
                if (expandDrawable != null) {
                    // The drawable is rescaled by setHeight only on curved screens whose stored
                    // CP_THEME_INFO value is listed in R.array.desity_theme; everywhere else it is
                    // set as is.
                    if (DisplayUtils.isCurvedScreen() && envBelongsRegion.contains(versionName)
                    ) {
                        setHeight(expandDrawable!!)
                    } else {
                        closeButton?.setImageDrawable(expandDrawable)
                    }
                } else {
                    closeButton?.setImageResource(R.drawable.ic_candidate_bar_expand_all_candidate)
                }
            } else {
                if (expandDisableDrawable != null) {
                    if (DisplayUtils.isCurvedScreen() && envBelongsRegion.contains(versionName)
                    ) {
                        setHeight(expandDisableDrawable!!)
                    } else {
                        closeButton?.setImageDrawable(expandDisableDrawable)
                    }
                } else {
                    closeButton?.setImageResource(R.drawable.ic_candidate_bar_expand_all_candidate_disable)
                }
            }
        } else {
            if (isExternalKeyboard) {
                closeButton?.visibility = View.GONE
            } else {
                closeButton?.visibility = View.VISIBLE
                if (closeDrawable != null) { //关闭候选图标
                    if (DisplayUtils.isCurvedScreen() && envBelongsRegion.contains(versionName)
                    ) {
                        setHeight(closeDrawable!!)
                    } else {
                        closeButton?.setImageDrawable(closeDrawable)
                    }
                } else {
                    closeButton?.setImageResource(R.drawable.ic_candidate_bar_close)
                }
            }
        }
        if (enableFullView) {
            closeButton?.contentDescription = context.getString(R.string.full)
        } else {
            closeButton?.contentDescription = context.getString(R.string.close)
        }
    }

    /**
     * Applies the icon and the external layout, then pads the scroll view's left side by the
     * current present's scaled left margin. The right padding is set to 0.
     */
    fun updateLayoutMargins() {
        updateButtonIcon()
        updateExternalView()
        val nowPresent = (ImeNavService.imeNav as InputPresentManager).currentPresent
        if ((ImePanelService.imePanel as InputPanelImpl).isServiceRunning()) {
            val gap = nowPresent.getScaleMargins(nowPresent.margins).left
            ImeUtils.setPadding(candidateScrollView, gap, null, 0, null)
        }
    }

    /**
     * Re-skins the whole bar. It applies the optional style to the bar itself, tints the clipboard
     * icon, sets the background and builds the gradient. It then reloads the divider colour and
     * the right button drawables, and finally refreshes the icons and the layout.
     */
    fun applyThemeStyle(styleId: String?) {
        if (styleId != null) {
            val themeFactory = ViewStyleFactory.getFactory().createStyleForContext(context) as ComponentFactory
            (themeFactory.createLoader(styleId) as StyleRequest).applyStyle(this)
        }
        val clipboardStyle = (SkinModuleLocator.module as SkinModuleImpl).loadAllStyle("clipboardImageView_Bg")
        if (clipboardStyle?.getmStyleAttribute() != null) {
            clipboardView?.setColorFilter(clipboardStyle.getmStyleAttribute().getColorFilter())
        }
        val backgroundFactory = ViewStyleFactory.getFactory().createStyleForContext(context) as ComponentFactory
        (backgroundFactory.createLoader("CandidateScrollView_Bg") as StyleRequest).applyStyle(backgroundImage)

        val gradientStyle = (SkinModuleLocator.module as SkinModuleImpl).loadAllStyle("CandidateBar_RightButton_Bg")
        val defaultStartColor = ContextCompat.getColor(context,
            R.color.candidate_bar_start_gradient)
        var startColor = defaultStartColor
        var endColor = ContextCompat.getColor(context, R.color.candidate_bar_end_gradient)
        if (gradientStyle?.getmStyleAttribute() != null) {
            // With a gradient style, the start colour is the style's background colour and the end
            // colour is its pressed background colour. Each falls back to the resource colour the
            // style passes in.
            startColor = gradientStyle.getmStyleAttribute()?.getBackgroundColor(
                ContextCompat.getColor(context, R.color.candidate_bar_start_gradient))!!
            endColor = gradientStyle.getmStyleAttribute()?.getBackgroundColorPress(
                ContextCompat.getColor(context, R.color.candidate_bar_end_gradient))!!
        }
        val gradients = intArrayOf(startColor, endColor)
        val gradientDrawable =
            GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradients)
        gradientImage?.setBackgroundDrawable(gradientDrawable)

        gradientLineColor = ContextCompat.getColor(context, R.color.gradient_line)
        val rightButtonStyle = (SkinModuleLocator.module as SkinModuleImpl).loadAllStyle("CandidateBar_RightButton")
        // All three drawables are cleared first, so a skin without a CandidateBar_RightButton
        // style falls back to the built-in icons instead of keeping the previous skin's.
        expandDrawable = null
        expandDisableDrawable = null
        closeDrawable = null
        if (rightButtonStyle?.getmStyleAttribute() != null) {
            gradientLineColor = rightButtonStyle.getmStyleAttribute()
                ?.getFrontColor(ContextCompat.getColor(context, R.color.gradient_line))!!
            divider?.setBackgroundColor(gradientLineColor)
            expandDrawable = rightButtonStyle.getmStyleAttribute()?.getBackgroundImage()
            expandDisableDrawable = rightButtonStyle.getmStyleAttribute()?.getBackgroundDisableImage()
            closeDrawable = MediaCache.getInstance().loadDrawableWithStyle(
                rightButtonStyle.getmStyleAttribute()?.getBackgroundImagePress(),
                rightButtonStyle.getmStyleId())
        }

        // Runs after the drawables are reloaded so the new icons take effect.
        updateButtonIcon()
        updateExternalView()
        candidateScrollView?.updateStyleColors()
        // Runs last, so the external keyboard's fixed colours override whatever the skin styles
        // just set.
        if (isExternalKeyboard) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.external_candidate_bar_bg))
            candidateScrollView?.setBackgroundColor(ContextCompat.getColor(context,
                R.color.external_candidate_bar_bg))
            clipboardView?.setBackgroundColor(ContextCompat.getColor(context,
                R.color.external_candidate_bar_bg))
            rightArrow?.setBackgroundColor(ContextCompat.getColor(context,
                R.color.external_candidate_bar_bg))
            divider?.setBackgroundColor(ContextCompat.getColor(context, R.color.gradient_line))
        }
    }

    /**
     * Leaves csList alone. On an external keyboard it only re-syncs the arrow icons with the
     * selected index; otherwise it does nothing.
     */
    override fun clearCandidates() {
        if (isExternalKeyboard) { //物理键盘
            val integer = candidateScrollView?.getSeletedShowIndex()
            if (integer != null) {
                ImeLog.debug("CandidateBar", "scrollRow  $integer")
                updateArrowIcons(integer)
            }
        }
    }

    /**
     * Scrolls by rows without touching the arrow icons. selectCandidate moves the selection and
     * updates the arrows.
     */
    fun scrollCandidate(offsetCount: Int) {
        candidateScrollView?.scrollRowBy(offsetCount)
    }

    fun selectCandidate(offsetCount: Int) {
        candidateScrollView?.scrollSelectBy(offsetCount)
        val integer = candidateScrollView?.getSeletedShowIndex()
        if (integer != null) {
            ImeLog.debug("CandidateBar", "selectItem  $integer")
            updateArrowIcons(integer)
        }
    }

    /**
     * The _press icons mark the ends. With 3 candidates, index 0 gets a pressed left arrow, index
     * 2 a pressed right arrow, and index 1 two plain arrows. A single candidate at index 0 gets
     * both pressed.
     */
    fun updateArrowIcons(index: Int) {
        if (index == 0) {
            if (csList.size == 1) {
                rightArrow?.setImageResource(R.drawable.ic_arrow_right_press)
            } else {
                rightArrow?.setImageResource(R.drawable.ic_arrow_right)
            }
            leftArrow?.setImageResource(R.drawable.ic_arrow_left_press)
        } else {
            if (index + 1 == csList.size) {
                rightArrow?.setImageResource(R.drawable.ic_arrow_right_press)
                leftArrow?.setImageResource(R.drawable.ic_arrow_left)
            } else {
                rightArrow?.setImageResource(R.drawable.ic_arrow_right)
                leftArrow?.setImageResource(R.drawable.ic_arrow_left)
            }
        }
    }

    /**
     * Reports whether the engine is in find-name mode; false when there is no engine.
     */
    override val isCandidateEmpty: Boolean
        get() {
            val gAction = PinyinController.getInstance().action
            return gAction != null && (gAction as VivoCoreEngine).isFindNameMode()
        }

    /**
     * When not in full view, the button closes the candidates: it resets the commits, then either
     * sets input action 0 (external keyboard) or resets the panel's commit state and refreshes. In
     * full view, an external keyboard moves to the next item. On-screen, it reorders the local
     * list by the cloud best results, binds the full view and resets the find-name flags. A sound
     * plays on every path.
     */
    private fun onArrowDownClicked() {
        if (!enableFullView) {
            ImeLog.debug("CandidateBar", " btnArrowDown, hide ime")
            resetState()
            if (isExternalKeyboard) { //物理键盘
                (ImePanelService.imePanel as InputPanelImpl).setInputAction(0)
            } else {
                val panelView = (ImePanelService.imePanel as InputPanelImpl).getPanelView()
                if (panelView != null) {
                    (panelView as CandidatePresenter).resetCommitState()
                }
                (ImePanelService.imePanel as InputPanelImpl).refreshCandidates()
            }
        } else {
            if (isExternalKeyboard) { //物理键盘
                ImeLog.debug("CandidateBar", " btnArrowDown, row next")
                selectCandidate(1)
            } else {
                ImeLog.debug("CandidateBar", " btnArrowDown, show full candidate view")
                // The pending word is committed as empty unless the composing cloud source is
                // 1003.
                if (ComposingController.cloudSource != 1003) {
                    ComposingController.commitWord(null)
                }
                val cloudBestManager = CloudBestManager.instance
                val elvoVelInfos = cloudBestManager.cloudCandidates
                //如果云端有best数据
                if (elvoVelInfos != null && elvoVelInfos.isNotEmpty()) {
                    val infos = cloudBestManager.mCSList
                    if (infos != null && infos.isNotEmpty()) {
                        val elvoVelList: MutableList<String> = java.util.ArrayList()
                        // Turns the cloud candidates into plain strings; a null entry becomes "".
                        // Its position matches elvoVelInfos, so index i refers to the same
                        // candidate in both.
                        val elvoVelListLen = elvoVelInfos.size
                        for (i in 0 until elvoVelListLen) {
                            val word = elvoVelInfos[i]
                            val wordString = word?.word ?: ""
                            elvoVelList.add(wordString)
                        }

                        // 根据云best结果调整localWord的顺序
                        val newWordList = ArrayList<WordInfo>()
                        val inputList = ArrayList<String>()
                        // inputList mirrors mCSList by word, so indexOf finds a cloud word's local
                        // position. Neither list changes inside the loop below; only newWordList
                        // does.
                        for (w in cloudBestManager.mCSList) {
                            newWordList.add(w)
                            inputList.add(w.word)
                        }
                        var adjustNum = 0
                        // 从前到后，依次检查cloudWordList中的词在localWordList中的位置，如果发现在后面，则将localWord搬到前面
                        for (i in 0 until elvoVelList.size) {
                            val elvoVel = elvoVelList[i]
                            if (inputList.contains(elvoVel)) {
                                val cWord = elvoVelInfos[i]
                                var lWord =
                                    WordInfo()
                                val localIndex = inputList.indexOf(elvoVel)
                                if (localIndex >= 0) {
                                    lWord = cloudBestManager.mCSList[localIndex]
                                }
                                val cloudBestWord = ElvoVelInfo.isSourceSupported(
                                    cWord?.cloudSource ?: -1,
                                    true
                                )
                                val localBestWord = ElvoVelInfo.isSourceSupported(
                                    lWord.source,
                                    false
                                )

                                // A local word is moved only when the cloud marks it as a
                                // supported best source and its own local source is not one.
                                if (cloudBestWord && !localBestWord) {
                                    // localWord第一个非BestWord
                                    var newLocalInsertIndex = -1
                                    // Ends on the last index of the leading run of local-best
                                    // words, or -1 when the first word is not one. The +1 below
                                    // turns this into the first non-best slot. For example, [best,
                                    // best, X, Y] gives 1, and then 2.
                                    for (j in cloudBestManager.mCSList.indices) {
                                        if (!ElvoVelInfo.isSourceSupported(
                                                cloudBestManager.mCSList[j].source,
                                                false
                                            )
                                        ) {
                                            break
                                        }
                                        newLocalInsertIndex = j
                                    }
                                    newLocalInsertIndex += 1
                                    // A word is moved only if it sits after that first non-best
                                    // slot. With [A best, B, C] and a cloud-best C at index 2,
                                    // newLocalInsertIndex is 1, and C goes to 1, giving [A, C, B].
                                    // A cloud-best B at index 1 stays where it is.
                                    if (localIndex >= 0 && newLocalInsertIndex >= 0 && localIndex > newLocalInsertIndex) {
                                        // The moved entry is built from lWord and takes the cloud
                                        // entry's cloudSource, or -1 when the cloud entry is null.
                                        val newInfo =
                                            WordInfo(lWord)
                                        // 把正常词条调整到bestWord的位置，需要加云端来源
                                        newInfo.cloudSource = cWord?.cloudSource ?: -1
                                        ++adjustNum
                                        newWordList.removeAt(localIndex)
                                        // The word goes to the first non-best slot, right after
                                        // the local best words, and carries the cloud source.
                                        var insertIndex = newLocalInsertIndex
                                        if (insertIndex >= 0) {
                                            newWordList.add(insertIndex, newInfo)
                                        } else {
                                            insertIndex = 0
                                            newWordList.add(0, newInfo)
                                        }
                                        // 记录adjust情况，用于计算对应关系
                                        if (insertIndex < localIndex) {
                                            val oldIdentity =
                                                cloudBestManager.offsetIndexMap.get(localIndex)
                                                    ?: localIndex
                                            for (j in insertIndex until localIndex) {
                                                cloudBestManager.offsetIndexMap.put(
                                                    j + 1,
                                                    cloudBestManager.offsetIndexMap.get(j) ?: j)
                                            }
                                            cloudBestManager.offsetIndexMap.put(
                                                insertIndex, oldIdentity)
                                        }
                                        ImeLog.debug("CloudBestManager",
                                            "adjustLocalWordsOrderIfNecessary, localIndex=$localIndex newLocalInsertIndex=$newLocalInsertIndex localInfo=$lWord cloudInfo=$cWord newInfo=$newInfo")
                                    }
                                }
                            }
                        }
                        ImeLog.debug("CloudBestManager",
                            "adjustLocalWordsOrderIfNecessary, adjustNum=$adjustNum")
                        // The new order replaces mCSList and the engine's list in place, and only
                        // when something actually moved.
                        if (adjustNum > 0) {
                            cloudBestManager.mCSList.clear()
                            cloudBestManager.mCSList.addAll(newWordList)
                            val gAction = PinyinController.getInstance().action
                            if (gAction != null) {
                                (gAction as VivoCoreEngine).getCsList()?.clear()
                            }
                            val gAction2 = PinyinController.getInstance().action
                            if (gAction2 != null) {
                                (gAction2 as VivoCoreEngine).getCsList()?.addAll(newWordList)
                            }
                        }
                    }
                }
                // The cloud results are dropped after use, so a later click does not apply the
                // same reordering again.
                cloudBestManager.cloudCandidates = null
                cloudBestManager.insertElvoVelIfNecessary()
                (FullCandidateModule.candidateModule as CandidateBarService).bindCandidateBar(this@CandidateBar)
                setCandidateFlags(false, false)
            }
        }
        val componentFactory = ViewStyleFactory.getFactory().createStyleForContext(context) as ComponentFactory
        val observer = componentFactory.createLoader("CandidateBar_RightButton") as StyleRequest
        observer.playSound()
    }

    /** The arrows follow the selection once a scroll settles (external keyboard). */
    override fun onScrollFinished() {
        updateArrowIcons(candidateScrollView?.getSeletedShowIndex() ?: 0)
    }

    /**
     * Copies the engine's list only when it is non-empty; an empty or missing engine list leaves
     * csList unchanged.
     */
    override fun syncCandidates() {
        val gAction = PinyinController.getInstance().action
        var cIndexList: ArrayList<WordInfo>? = null
        if (gAction != null) {
            cIndexList = (gAction as VivoCoreEngine).getCsList()
        }
        if (cIndexList != null && cIndexList.size > 0) {
            csList.clear()
            csList.addAll(cIndexList)
        }
    }

    /**
     * True when the candidate at index starts more than 40 units before the viewport's right edge,
     * measured from the first visible candidate. For example, viewport 1000 and first x 200: x
     * 1100 gives 1200 > 1140, true; x 1170 gives 1200 > 1210, false. Throws if there is no scroll
     * view.
     */
    fun isWidthOverflow(index: Int): Boolean {
        val viewSizeWidth = candidateScrollView?.viewportWidth
        val candidateX = candidateScrollView?.getCandidateX(index)
        val firstVisibleIndex = candidateScrollView?.getFirstVisibleIndex()
        val candidateX2 =
            candidateScrollView?.getCandidateX(firstVisibleIndex ?: 0)
        ImeLog.debug("CandidateBar",
            "checkIndexInCurrentRangeWidth $viewSizeWidth $candidateX2 $candidateX")
        return viewSizeWidth!! + candidateX2!! > candidateX!! + 40
    }

    /**
     * Acts only while text is being composed and the engine is in find-name mode. It leaves that
     * mode, refreshes the engine and reloads csList and the composing text from it.
     */
    override fun hideCandidates() {
        if (ComposingController.hasComposingText()) {
            val gAction = PinyinController.getInstance().action
            if (gAction != null) {
                val engine = gAction as VivoCoreEngine
                if (engine.isFindNameMode()) {
                    engine.setFindNameMode(false)
                    engine.refreshCandidates()
                    engine.updateComposingInfo()
                    csList.clear()
                    csList.addAll(engine.getCsList())
                    engine.getPinyinList()
                    ComposingController.updateComposing(engine.getComposingInfo(), false, false)
                }
            }
        }
    }

    override fun resetCandidates() {
        CloudBestManager.instance.insertElvoVelIfNecessary()
        candidateScrollView?.updateCandidates(false, false)
    }

    /**
     * Main refresh path. It resets the cloud index maps, sizes the scroll area, replaces csList
     * and seeds the cloud recommendations. It then records fullView, pushes the keyboard type and
     * highlight flag to the scroll view, redraws it, updates the buttons and computes
     * reservedIndex. It returns at once when there is no wrapper service.
     */
    fun showCandidates(
        cIndexList: ArrayList<WordInfo>?,
        pinyinList: List<String>?,
        fullView: Boolean,
        highLight: Boolean,
        showFlag: Boolean
    ) {
        val presentModel = ImeWrapperService.imeWrapper ?: return
        // The index maps belong to the previous list and would map new indices wrongly, so they
        // are cleared first.
        CloudBestManager.instance.cloudIndexMap.clear()
        CloudBestManager.instance.offsetIndexMap.clear()
        candidateScrollView?.setExtraRightWidth(rightButtonWidth)
        // With a custom theme on-screen, the scroll area's width is the configured value minus the
        // right button; otherwise it is set to -1.
        if ((SkinModuleLocator.module as SkinModuleImpl).isCustomTheme() && !isExternalKeyboard) {
            ImeUtils.setViewWidth(scrollRootView,
                (presentModel as ImeViewImpl).getConfigHeight() - rightButtonWidth)
        } else {
            ImeUtils.setViewWidth(scrollRootView, -1)
        }
        csList.clear()
        refreshCache()
        if (cIndexList != null) {
            csList.addAll(cIndexList)
            CloudBestManager.instance
                .insertCloudRecommendIfNecessary(cIndexList, currentCommit)
        } else {
            val gAction = PinyinController.getInstance().action
            // A null list also empties the engine's list, so both sides agree that nothing is
            // shown.
            if (gAction != null) {
                (gAction as VivoCoreEngine).getCsList()?.clear()
            }
            // A blank latest commit, such as a space after "你好", carries no context, so
            // recommendations are seeded from the commit before it.
            if (isBlankCommit()) {
                CloudBestManager.instance.insertCloudRecommendIfNecessary(cIndexList, previousCommit)
            } else {
                CloudBestManager.instance.insertCloudRecommendIfNecessary(cIndexList, currentCommit)
            }
        }
        enableFullView = fullView
        val keyboardType = if (isExternalKeyboard) KeyboardType.TYPE_EXTERNAL_KEYBOARD else KeyboardType.TYPE_NORMAL
        candidateScrollView?.setType(keyboardType)
        candidateScrollView?.mFirstHighLight = highLight
        candidateScrollView?.updateCandidates(showFlag, true)
        if (enableFullView) {
            val fullCandidateView = (FullCandidateModule.candidateModule as CandidateBarService).presenter.fullView
            fullCandidateView?.refreshPinyinList()
            // In full view the expand button is enabled only when the candidates overflow the bar;
            // in close mode it is always enabled.
            closeButton?.isEnabled = candidateScrollView?.isScrollable ?: false
        } else {
            closeButton?.isEnabled = true
        }
        clipboardView?.visibility = View.GONE
        // The clipboard button is shown only when the whole list is a single candidate with source
        // 2001.
        if (csList.size == 1 && csList[0].source == 2001) {
            clipboardView?.visibility = View.VISIBLE
        }
        if (csList.size > 0) {
            if (candidateScrollView?.isFirstIndexSelected()!!) {
                announceWord(csList[0])
            }
        }
        ImeLog.debug("CandidateBar", "show csList " + csList.size)
        updateLayoutMargins()
        val cloudManager = CloudBestManager.instance
        // Both reads use !!, so the scroll view must still be set in CloudBestManager, which
        // unbindListeners clears.
        val cloudStart = cloudManager.candidateScrollView?.getFirstVisibleIndex()!!
        val cloudEnd = cloudManager.candidateScrollView?.getLastVisibleIndex()!!
        // reservedIndex is the number of candidates visible on the first page when the bar is
        // scrolled to the start, and -1 otherwise. A visible range of 0..5 gives 6; a range
        // starting at 3 gives -1. reallyFirstLineNum returns this value.
        cloudManager.reservedIndex = if (cloudStart == 0) cloudEnd - cloudStart + 1 else -1
        PluginAgent.aop("CandidateBar",
            "showCandidateBar", null, this,
            arrayOf<Any?>(cIndexList, pinyinList, fullView, highLight,
                firstLineCount))
    }

    /**
     * Ignores the call while the input service is not running or when index is out of range.
     * Source 2001 either searches or commits the text, source 2002 searches and broadcasts, and
     * every other source goes to the listener with the real engine index. Each non-empty word then
     * resets the panel's commit state. The trace is closed on both exits.
     */
    override fun chooseCandidate(index: Int) {
        LaunchTimer.getInstance().start("commit_candidate")
        TraceUtil.begin("onClickChoice")
        if (!(ImePanelService.imePanel as InputPanelImpl).isServiceRunning()) {
            TraceUtil.end("onClickChoice", 1L, null)
            return
        }
        if (index < csList.size) {
            val info = csList[index]
            reportCandidateClick(index, csList, firstLineCount)
            if (info.word.isNotEmpty()) {
                announceWord(info)
                when (info.source) {
                    2001 -> {
                        val word = info.word
                        val isNumber: Boolean
                        // Only all-digit words of up to 8 characters are searched. For example,
                        // "123456" is searched, while "123456789" and "12ab" are committed as
                        // text. The non-empty check above keeps "" from matching the pattern here.
                        if (word.length > 8) {
                            isNumber = false
                        } else {
                            val pattern = Pattern.compile("[0-9]*")
                            val matcher: Matcher = pattern.matcher(word)
                            isNumber = matcher.matches()
                        }
                        if (isNumber) {
                            scheduleSearch(info.word)
                        } else {
                            (ImePanelService.imePanel as InputPanelImpl).commitText(info.word)
                        }
                    }
                    2002 -> {
                        scheduleSearch(info.alignInfo)
                        val id = info.msmId
                        val body = info.msmBody
                        // Sends the body and id to the messaging app's receiver only when the body
                        // is non-empty and the id is not negative.
                        if (body.isNotEmpty() && id >= 0L) {
                            val intent = Intent()
                            intent.setClassName(
                                "com.android.mms",
                                "com.android.mms.transaction.ReadVerifyCodeReceiver"
                            )
                            intent.putExtra("body", body)
                            intent.putExtra("id", id.toString())
                            context.sendBroadcast(intent)
                        } else {
                            ImeLog.info("CandidateBar", "setSmsRead body == null")
                        }
                    }
                    else -> { //默认
                        // Visible indices can be shifted by inserted cloud words or reordering.
                        // mapVisibleIndex and getRealIndex turn the index back into the engine's
                        // position before the listener gets it.
                        val dest = CloudBestManager.instance.mapVisibleIndex(index)
                        val realIndex = CloudBestManager.instance.getRealIndex(dest)
                        candidateBarListener?.onCandidateWordChecked(realIndex, info)
                    }
                }
                val panelView = (ImePanelService.imePanel as InputPanelImpl).getPanelView()
                if (panelView != null) {
                    (panelView as CandidatePresenter).resetCommitState()
                }
            }
            PluginAgent.aop("CandidateBar", "10148", null, this,
                arrayOf<Any?>(csList))
        }
        TraceUtil.end("onClickChoice", 1L, null)
    }

    /**
     * Showing resets the pinyin model to page 0 and refills its name list from querySingleName
     * (core types 0 and 1 only). Hiding asks the engine for person names instead. Either way,
     * csList is then reloaded from the engine.
     */
    override fun setCandidateVisible(isVisible: Boolean) {
        val gAction = PinyinController.getInstance().action
        if (gAction != null) {
            if (isVisible) {
                val engine = gAction as VivoCoreEngine
                val modelBase = engine.model
                if (modelBase != null &&
                    (modelBase.coreType == 0 || modelBase.coreType == 1)
                ) {
                    val modelCS = engine.model as PinyinBaseModelImpl
                    modelCS.mPage = 0
                    val queryResult = PinyinCore.getInstance().querySingleName()
                    modelCS.mNameCSList.clear()
                    if (queryResult != null && queryResult.dataList != null) {
                        modelCS.mNameCSList.addAll(Arrays.asList(*queryResult.dataList))
                    }
                }
            } else {
                (gAction as VivoCoreEngine).queryPersonName(true)
            }
            csList.clear()
            csList.addAll((gAction as VivoCoreEngine).getCsList())
        }
    }

    override fun onCandidateBarClosed() {
        candidateBarListener?.onCandidateBarClosed()
    }

    override fun postCandidateAction(action: Runnable) {
        candidateScrollView?.post(action)
    }

    override val candidateShown: Boolean
        get() {
            return csList.size > 0
        }

    /**
     * Shows a delete confirmation only for a self-made word, and only while the engine is not
     * associating. Returns true when the dialog was shown and false for other words or an
     * out-of-range index.
     */
    override fun showDeleteDialog(namePosition: Int): Boolean {
        if (namePosition < csList.size) {
            val selWord = csList[namePosition]
            val gAction = PinyinController.getInstance().action
            val notAssociating = if (gAction != null) !(gAction as VivoCoreEngine).isAssociating() else true
            return if (notAssociating && selWord.source == WordInfo.WordSource.SELFMADE.ordinal) {
                val context = context
                val listener = CandidateSelection(this,
                    selWord, namePosition)
                val builder = AlertDialog.Builder(context)
                val message =
                    context.getString(R.string.zizao_content, selWord.word)
                builder.setTitle(R.string.zizao_title)
                builder.setMessage(message)
                builder.setPositiveButton(R.string.zizao_delete_confirm,
                    ConfirmClickListener(listener))
                builder.setNegativeButton(R.string.zizao_delete_cancel,
                    ClearClickListener(this))
                val alertDialog = builder.create()
                dialog = alertDialog
                val window = alertDialog.window
                if (window != null) {
                    window.setType(2012)
                }
                alertDialog.show()
                // From API 30 on, the platform message view is found by name after show(), and
                // centering is posted so it runs once the dialog is laid out.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val messageTextView =
                        alertDialog.findViewById<TextView>(context.resources.getIdentifier("android:id/message", null, null))
                    messageTextView?.post(CenterGravityRunnable(messageTextView))
                }
                true
            } else {
                false
            }
        }
        return false
    }

    override fun setCandidateFlags(isSpell: Boolean, secondFlag: Boolean) {
        CloudBestManager.instance.handleFindNameCandidate(isSpell, secondFlag)
    }

    /**
     * Forwards the change first, then reads the newly selected word aloud if offset is a valid
     * csList index.
     */
    override fun onCandidateIndexChanged(offset: Int, bestIndex: Int) {
        candidateBarListener?.onCandidateIndexChanged(offset, bestIndex)
        if (offset < csList.size && offset >= 0) {
            val sel = csList[offset]
            announceWord(sel)
        }
        ImeLog.debug("CandidateBar", "onSelectShowChanged $offset")
    }

    /**
     * Removing the pending callback before posting keeps at most one queued run; a newer call
     * simply replaces pendingText. Empty text is ignored.
     */
    fun scheduleSearch(text: String) {
        if (text.isEmpty()) {
            return
        }
        pendingText = text
        searchIndex = 0
        mainHandler.removeCallbacks(updateRunnable)
        mainHandler.post(updateRunnable)
    }

    override fun onCandidateStateChanged(offset: Int, symbol: KeyInfo) {
        if (!(ImePanelService.imePanel as InputPanelImpl).isServiceRunning()) {
            return
        }
        candidateBarListener?.onCandidateStateChanged(offset, symbol)
    }

    /** The word a delete dialog asks about (CandidateSelection); confirming deletes it. */
    interface CandidateClickListener

    val scrollView: CandidateScrollView?
        get() = candidateScrollView

    fun onDeleteConfirmed(word: WordInfo, index: Int) {
        deleteSelfMadeWord(word, index)
    }

    /**
     * index is a csList position, and the same position is removed from the model's own list: the
     * cached pinyin list for core types 0 and 1, and the handwriting list for type 6. The word is
     * then deleted through CommonCore and csList and the composing text are rebuilt from the
     * refreshed engine. Nothing happens without an engine or when index is out of range.
     */
    override fun deleteSelfMadeWord(word: WordInfo, index: Int) {
        ImeLog.debug("CandidateBar", "begin delete ZiZao word:$word")
        val gAction = PinyinController.getInstance().action
        if (gAction != null && csList.size > index) {
            val engine = gAction as VivoCoreEngine
            val modelBase = engine.model
            if (modelBase != null) {
                val coreType = modelBase.coreType
                if (coreType != 0 && coreType != 1) {
                    if (coreType == 6) {
                        (engine.model as HandWriteModelImpl).mCSList.removeAt(index)
                    }
                } else {
                    val modelImpl = engine.model as PinyinBaseModelImpl
                    if (index < modelImpl.mCSListCache.size()) {
                        modelImpl.mCSListCache.mCSList.removeAt(
                            index)
                    }
                }
            }
            CommonCore.getInstance().deleteSelfMadeWord(word, index)
            engine.refreshCandidates()
            engine.updateComposingInfo()
            csList.clear()
            csList.addAll(engine.getCsList())
            engine.getPinyinList()
            ComposingController.updateComposing(engine.getComposingInfo(), false, false)
        }
    }

    /**
     * Does nothing without elvoVelCallback; otherwise it reports the click and hands the word
     * over.
     */
    override fun onCandidateWordChecked(index: Int, word: WordInfo) {
        if (elvoVelCallback != null) {
            LaunchTimer.getInstance().start("commit_elvovel")
            reportCandidateClick(index, csList, firstLineCount)
            elvoVelCallback?.onWordSelected(word)
        }
    }

    fun announceWord(sel: WordInfo) {
        announceForAccessibility(sel.word)
    }

    fun addCloudWords(
        cloudWords: List<ElvoVelInfo>?,
        recommendWordsTable: Hashtable<ElvoVelInfo, ArrayList<ElvoVelInfo>>,
        queryCode: String
    ) {
        CloudBestManager.instance.getBestElvoVel(cloudWords, recommendWordsTable, queryCode)
    }

    /**
     * A null result from CloudBestManager becomes an empty list.
     */
    fun getCloudWords(results: CharSequence?): ArrayList<ElvoVelInfo> {
        return CloudBestManager.instance.getRecommendList(results) ?: ArrayList()
    }

    /**
     * Reports the click to PluginAgent with the index, the list and the first page's end.
     */
    fun reportCandidateClick(index: Int, candidates: List<WordInfo>?, firstLineCount: Int) {
        PluginAgent.aop("CandidateBar", "clickCandidate", null, this,
            arrayOf<Any?>(index, candidates, firstLineCount))
    }

    interface Callback

}
