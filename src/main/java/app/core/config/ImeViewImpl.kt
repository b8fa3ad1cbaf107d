/*
 * Builds and configures the input method's main view tree. The first call to initViews inflates
 * the main layout, caches its child containers and binds the one-hand, floating-bar and adjust
 * controllers to it. Most getters and add methods call initViews first, so no caller has to order
 * that step. applyConfig then reads the current config from ImeViewManager and sets bar
 * visibility, layout size, margins, padding and toolbar heights. updateBackground picks a skin
 * style for the keyboard area. The resize view and the scaled gap and margin lookups are handled
 * beside this, with the presentation state read from the navigation service.
 */
package app.core.config

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.animation.AnimationManager
import app.calendar.lunar.ImeUtils
import app.ime.holder.ImeNavService
import app.ime.holder.ImePanelService
import app.ime.holder.ImeViewAnimationService
import app.ime.holder.ImeWrapperService
import app.ime.layout.ImeConfigHelper
import app.ime.layout.ImeViewManagerLocator
import app.ime.skin.ViewStyleFactory
import app.keyboard.adjust.FloatBarDragger
import app.keyboard.adjust.KeyboardAdjustPanel
import app.keyboard.adjust.OneHandController
import app.skin.ComponentFactory
import app.skin.bootstrap.SkinModuleImpl
import app.ime.skin.StyleLoader
import app.ime.skin.SkinModuleLocator
import app.util3.ImeLog
import app.util3.NightModeUtils
import ime.view.manager.ImeViewManager
import com.vivo.ai.ime.main.IMEService
import com.vivo.ai.ime.main.R
import com.vivo.ai.ime.main.widget.ImeMainLayout
import com.vivo.ai.ime.main.widget.ResizeView
import com.vivo.ai.ime.ui.dialog.NewFunctionGuideDialog
import com.vivo.ai.ime.ui.skin.view.SkinFrameLayout
import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout

open class ImeViewImpl : ImeWrapperService {
    /**
     * Guards initViews so inflation runs once; it is set only after every lookup and controller
     * attach succeeds, so an exception earlier leaves it false and the next call inflates again.
     */
    private var _init = false

    internal var appContext: Context? = null
    /**
     * Non-null only between setResizeVisible(true) and setResizeVisible(false); hasResizeView
     * reports exactly this.
     */
    internal var resizeView: ResizeView? = null

    private var mainLayout: ImeMainLayout? = null
    private var panelView: SkinLinearLayout? = null
    var panelViewParent: SkinFrameLayout? = null

    internal var shadowLayout: View? = null
    internal var imeLayout: SkinLinearLayout? = null
    var imeHeader: SkinLinearLayout? = null
    internal var topBarView: SkinLinearLayout? = null
    internal var imeViewLeft: SkinFrameLayout? = null
    internal var imeViewRight: SkinFrameLayout? = null
    internal var imeViewBottom: SkinLinearLayout? = null
    internal var panelInputView: SkinFrameLayout? = null
    internal var panelFakeInputView: SkinFrameLayout? = null

    /**
     * Target of addOverrideView; it stays null until initViews runs.
     */
    internal var overrideContainer: ViewGroup? = null

    @JvmField
    internal var bottomSpaceBar: View? = null
    internal var toolbarView: View? = null
    var panelTopView: View? = null
    private var sidebarView: View? = null
    var popupView: View? = null
    private var emojiBarView: View? = null
    var suggestionView: View? = null
    var navigationView: View? = null
    var keyboardSkinView: View? = null
    private var floatingView: View? = null

    private var lastInputView: View? = null // 上一次添加的输入view
    private var lastFakeInputView: View? = null // 上一次添加的假输入view

    @JvmField
    internal val panelState = OneHandController()

    @JvmField
    val shadowController = KeyboardAdjustPanel()

    @JvmField
    internal val floatController = FloatBarDragger()

    /**
     * Not assigned in this class; updateBackground only checks whether it is null.
     */
    @JvmField
    internal var fixedHeight: Int? = null

    /**
     * Calls initViews on every read, which returns at once after the first time, so appContext is
     * set before the non-null assertion.
     */
    override val context: Context
        get() {
            initViews()
            return appContext!!
        }

    override val mainView: ViewGroup
        get() {
            if (mainLayout == null) {
                initViews()
            }
            return mainLayout!!
        }

    override fun getPanelView(): View {
        if (panelView == null) {
            initViews()
        }
        return panelView!!
    }

    /**
     * Does nothing if the container is missing or the view is already its child; a view that has a
     * different parent makes addView throw. lastInputView records the view most recently added.
     */
    override fun addInputView(inputView: View) {
        initViews()
        val parentView = panelInputView
        if (parentView == null) return
        if (inputView.parent == parentView) return
        parentView.addView(inputView)
        lastInputView = inputView
    }

    override fun addFakeInputView(inputView: View) {
        initViews()
        val parentView = panelFakeInputView
        if (parentView == null) return
        if (inputView.parent == parentView) return
        parentView.addView(inputView)
        lastFakeInputView = inputView
    }

    override fun getPanelViewParent(): ViewGroup {
        initViews()
        return panelViewParent!!
    }

    /**
     * Unlike the add methods above, this does not call initViews, so a view passed before
     * initialization is dropped.
     */
    override fun addOverrideView(view: View?) {
        view ?: return
        overrideContainer?.addView(view)
    }

    /**
     * Reads the config height straight from the view manager and does not need the views to exist.
     */
    override fun getConfigHeight(): Int {
        return (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.configHeight
    }

    fun initViews() {
        if (_init) return

        ImeLog.d(TAG, "init")
        // Throws if no IME service instance exists or it is not an IMEService.
        val inputService = IMEService.getInstance() as IMEService
        // appContext holds the service's base context, while the layout below is inflated from the
        // service itself.
        this.appContext = inputService.baseContext

        mainLayout = LayoutInflater.from(inputService).inflate(R.layout.main_ime_input_layout, null) as ImeMainLayout
        // Night mode is applied only here, once at inflation.
        if (NightModeUtils.isNightModeEnabled()) {
            NightModeUtils.setViewNightMode(mainLayout, 0)
        }

        imeLayout = mainLayout!!.findViewById(R.id.ime_layout)
        shadowLayout = mainLayout!!.findViewById(R.id.shadow_layout)
        imeHeader = mainLayout!!.findViewById(R.id.imeHeader)
        topBarView = mainLayout!!.findViewById(R.id.topBarView)
        imeViewLeft = mainLayout!!.findViewById(R.id.imeViewLeft)
        imeViewRight = mainLayout!!.findViewById(R.id.imeViewRight)
        imeViewBottom = mainLayout!!.findViewById(R.id.imeViewBottom)
        panelInputView = mainLayout!!.findViewById(R.id.panelInputView)
        panelFakeInputView = mainLayout!!.findViewById(R.id.panelFakeInputView)
        overrideContainer= mainLayout!!.findViewById(R.id.imeViewOverrideContainer)

        panelView = mainLayout!!.findViewById(R.id.panelView)
        panelViewParent = mainLayout!!.findViewById(R.id.panelViewParent)
        bottomSpaceBar = mainLayout!!.findViewById<View>(R.id.space_bottomBar)

        // The controllers attach to the same inflated layout; their leftLayout, rightLayout and
        // bottomBar are what applyConfig shows and hides.
        floatController.attach(appContext!!, mainLayout!!)
        panelState.bindViews(appContext!!, mainLayout!!)
        panelState.refreshIcons()
        floatController.loadIcons()
        shadowController.attach(appContext!!, mainLayout!!)
        shadowController.loadButtonIcons()
        _init = true

        // Padding starts at zero; applyConfig sets the real values later.
        panelViewParent?.setPadding(0, 0, 0, 0)
    }

    override fun hasResizeView(): Boolean {
        return resizeView != null
    }

    /**
     * 应用真正的配置
     */
    override fun applyConfig() {
        // Without a running service nothing is changed.
        IMEService.getInstance() ?: return
        NewFunctionGuideDialog.showGuide(4)
        val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        updateBackground()

        // Each bar follows one flag of config.show, and field names differ from flag names: for
        // example navigationView follows candidateBar and popupView follows topToolbar.
        val imeShow = config.show
        ImeUtils.setViewVisible(navigationView, imeShow.candidateBar)
        ImeUtils.setViewVisible(popupView, imeShow.topToolbar)
        ImeUtils.setViewVisible(sidebarView, imeShow.rightToolbar)
        ImeUtils.setViewVisible(panelTopView, imeShow.leftToolbar)
        ImeUtils.setViewVisible(toolbarView, imeShow.bottomToolbar)
        ImeUtils.setViewVisible(floatingView, imeShow.lorlaLioBar)
        ImeUtils.setViewVisible(keyboardSkinView, imeShow.translateBar)

        ImeUtils.setViewVisible(emojiBarView, imeShow.normalExtracted)
        ImeUtils.setViewVisible(bottomSpaceBar, imeShow.spaceBottomBar)
        ImeUtils.setViewVisible(suggestionView, imeShow.composeBar)

        ImeUtils.setViewVisible(floatController.bottomBar, imeShow.floatBottomBar)
        ImeUtils.setViewVisible(panelState.leftLayout, imeShow.leftOneHand)
        ImeUtils.setViewVisible(panelState.rightLayout, imeShow.rightOneHand)
        ImeUtils.setViewVisible(shadowController.leftLayout, imeShow.leftAdjust)
        ImeUtils.setViewVisible(shadowController.rightLayout, imeShow.rightAdjust)


        val view = mainLayout

        if (view != null) {
            // mainLayout的位置和大小
            val size = config.imeSize

            ImeUtils.setViewWidth(view, config.viewWidth)
            ImeUtils.setViewHeight(mainLayout, config.viewHeight)
            ImeUtils.setMargins(mainLayout, size.leftMargin, size.topMargin, size.rightMargin, size.bottomMargin)

            // Side panel widths are taken out of the panel parent's padding. Example: paddingLeft
            // 40 with leftAdjust shown, leftAdjustWidth 30 and leftOneHand hidden gives 10; if
            // leftOneHand were also shown with width 20, the result would be -10.
            var leftPadding = size.paddingLeft
            if (imeShow.leftAdjust) leftPadding -= ImeConfigHelper.leftAdjustWidth
            if (imeShow.leftOneHand) leftPadding -= ImeConfigHelper.leftOneHandWidth
            var rightPadding = size.paddingRight
            if (imeShow.rightAdjust) rightPadding -= ImeConfigHelper.rightAdjustWidth
            if (imeShow.rightOneHand) rightPadding -= ImeConfigHelper.rightOneHandWidth

            ImeUtils.setPadding(panelViewParent, leftPadding, size.paddingTop, rightPadding, size.paddingBottom)

            // shadowLayout的大小和阴影
            ImeUtils.setPadding(shadowLayout, config.shadowLeft, config.shadowTop, config.shadowRight, config.shadowBottom)

            // imeLayout按圆角留出的内边距
            ImeUtils.setPadding(imeLayout, config.radius, config.radius, config.radius, config.radius)
        }

        // 一些工具条高度
        ImeUtils.setLayoutHeight(popupView, ImeConfigHelper.topToolbarHeight)
        // These heights come from ImeConfigHelper, not from the config read above.
        ImeUtils.setLayoutHeight(navigationView, ImeConfigHelper.topToolbarHeight)
        ImeUtils.setLayoutHeight(toolbarView, ImeConfigHelper.bottomToolbarHeight)
        ImeUtils.setLayoutHeight(floatingView, ImeConfigHelper.lorlaLioBarHeight)
        ImeUtils.setLayoutHeight(keyboardSkinView, ImeConfigHelper.translateBarHeight)

        // Only a resize view that is currently shown is resized. The animation height is refreshed
        // last, and the cast throws if the animation service is not an AnimationManager.
        resizeView?.updateLayoutSizes()
        (ImeViewAnimationService.imeViewAnimation as AnimationManager).refreshAnimationHeight(
            config.animationHeight
        )

    }

    /**
     * 根据皮肤和当前配置更新键盘背景
     */
    override fun updateBackground() {
        // A null skin path counts as outside the theme directory, so a null path with fixedHeight
        // set also returns early.
        val skinPath = (SkinModuleLocator.getInstance() as SkinModuleImpl).getSkinPath()
        // 皮肤不在主题目录下且fixedHeight已设置时不处理
        if (skinPath?.startsWith("/data/bbkcore/bbkthemeres/inputmethod/inputmethod/") != true && fixedHeight != null) return
        val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
        // In special mode with no left shadow, both layers become transparent and the style and
        // outline steps below are skipped.
        if (config.isSpecialMode && config.shadowLeft == 0) {
            shadowLayout?.setBackgroundColor(0)
            imeLayout?.setBackgroundColor(0)
            return
        }

        val loader: StyleLoader
        // Fullscreen mode takes the floating keyboard style and every other mode the main keyboard
        // style; a missing loader throws.
        if (config.isFullscreenMode) {
            loader = ViewStyleFactory.getFactory().createStyleForContext(appContext!!).createLoader("KEY_Main_Keyboard_Float")!!
            loader.applyStyle(imeLayout)
        } else {
            loader = ViewStyleFactory.getFactory().createStyleForContext(appContext!!).createLoader("KEY_Main_Keyboard")!!
            loader.applyStyle(imeLayout)
        }

        // Only the first radius is used, and 0 is used when the array is empty. Example: [12f, 8f]
        // gives 12f. A negative radius leaves the existing outline as it was, and a radius of 0
        // still clips to a plain rectangle.
        val round = loader.styleAttribute?.getRoundRadius()
        if (round != null) {
            val radius = round.getOrElse(0) { 0f }
            if (radius >= 0f) {
                panelViewParent?.setClipToOutline(true)
                panelViewParent?.setOutlineProvider(RoundOutlineProvider(radius))
            }
        }

        // Reached only on the styled path, after the style has been applied to imeLayout.
        shadowLayout?.setBackgroundResource(R.drawable.ic_main_layout_bg)
    }

    /**
     * True only when the service exists, none of the three bottom bars is shown and the config is
     * not floating.
     */
    override val canShow: Boolean
        get() {
            IMEService.getInstance() ?: return false
            val config = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
            val imeShow = config.show
            return !imeShow.bottomToolbar &&
                    !imeShow.spaceBottomBar &&
                    !imeShow.floatBottomBar &&
                    !config.floating
        }

    override fun setResizeVisible(visible: Boolean) {
        if (visible) {
            // Needs the main layout to be attached; a parent that is not a FrameLayout makes the
            // cast throw.
            val parent = mainLayout?.parent as FrameLayout?
            if (parent == null) return

            // Removes any earlier resize view first, so repeated calls to show it do not stack
            // copies.
            parent.removeView(resizeView)
            // Inflating with the parent but not attaching it gives the view FrameLayout params,
            // which the gravity call below relies on; context also makes sure initViews has run.
            resizeView = LayoutInflater.from(context).inflate(R.layout.change_keyboard_height_layout, parent, false) as ResizeView
            parent.addView(resizeView)

            resizeView?.setVisibleAnimated(visible)
            ImeUtils.setLayoutGravity(resizeView, Gravity.BOTTOM)
        } else {
            resizeView?.setVisibleAnimated(visible)
            // Dropping the reference makes hasResizeView return false from here on.
            resizeView = null
        }
        // Runs in both branches, after resizeView has been updated.
        shadowController.refreshButtonStates()
    }

    // 1 取横向间距，2 取纵向间距
    override fun getScaledGap(gravity: Int): Float {
        // The cast throws if the navigation service is not an InputPresentManager. Every branch
        // scales the current gap point, and any other gravity value gives 0.
        val present = (ImeNavService.imeNav as InputPresentManager).currentPresent
        return when (gravity) {
            1 -> present.getScaleGap(present.getGapPoint()).x
            2 -> present.getScaleGap(present.getGapPoint()).y
            else -> 0f
        }
    }

    // 1 上，2 左，3 下，4 右
    override fun getScaledMargin(gravity: Int): Int {
        // Each branch scales the full margins and takes one side; any other gravity value gives 0.
        val present = (ImeNavService.imeNav as InputPresentManager).currentPresent
        return when (gravity) {
            1 -> present.getScaleMargins(present.getMargins()).top
            2 -> present.getScaleMargins(present.getMargins()).left
            3 -> present.getScaleMargins(present.getMargins()).bottom
            4 -> present.getScaleMargins(present.getMargins()).right
            else -> 0
        }
    }

    companion object {
        /**
         * A mutable tag used by the log call in initViews.
         */
        @JvmField
        var TAG = "ImeViewImpl"
    }
}
