/*
 * Shows a guide panel where the user picks one of four handwriting modes, numbered 0 to 3, and
 * confirms the choice. onFinishInflate binds the child views and caches their image drawables.
 * updateSkinViews loads the normal and selected label colours, and updateLayoutParams sizes
 * margins and text for the current keyboard config. A tap on a label writes the mode to
 * HwPanelManager, and startAnimation then highlights that label and shows and starts its image.
 * currentMode tracks the highlighted mode, and syncModeFromManager reloads it from the manager.
 */
package com.vivo.ai.ime.handwrite.generalhandwrite.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import android.graphics.Color
import app.handwrite.fullhw.HwKeyEventResponser
import app.handwrite.panel.HwPanelManager
import app.ime.layout.ImeLayoutUtils
import app.ime.layout.ImeViewManagerLocator
import app.ime.skin.SkinModuleLocator
import app.ime.skin.ViewStyleFactory
import app.skin.ComponentFactory
import app.skin.style.StyleRequest
import app.util3.DisplayUtils
import app.util3.ImeLog
import ime.view.manager.ImeViewManager

import com.vivo.ai.ime.handwrite.R
import com.vivo.ai.ime.ui.skin.view.SkinConstraintLayout
import com.vivo.ai.ime.ui.skin.view.SkinTextView
import com.vivo.ai.ime.ui.skin.view.SkinView
import com.vivo.ai.ime.vcodeless.PluginAgent

class GuideHwContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : SkinConstraintLayout(context, attrs, defStyleAttr, defStyleRes), View.OnClickListener {
    /**
     * 单字模式
     */
    private lateinit var mSingleMode: SkinTextView

    /**
     * 折行模式
     */
    private lateinit var mFoldMode: SkinTextView

    /**
     * 连笔模式
     */
    private lateinit var mLigaturesMode: SkinTextView

    /**
     * 自由模式
     */
    private lateinit var mFreeMode: SkinTextView
    /**
     * 确认按钮
     */
    private lateinit var mHwBtnConfirm: SkinTextView
    /**
     * The panel background and the image area. Both get skin styles in updateSkinViews and margins
     * in updateLayoutParams.
     */
    private lateinit var mainLayout: SkinView
    private lateinit var rightLayout: SkinView
    /**
     * 单字模式图片
     */
    private lateinit var mAnimationSingle: ImageView
    /**
     * 折行模式图片
     */
    private lateinit var mAnimationFold: ImageView
    /**
     * 自由模式图片
     */
    private lateinit var mAnimationFree: ImageView
    /**
     * 连笔模式图片
     */
    private lateinit var mAnimationLigatures: ImageView
    /**
     * These are read once in initViews from the four ImageViews and stay null if an image has
     * none. stopAnimations and startAnimation start or stop them only when they implement
     * Animatable.
     */
    private var foldDrawable: Drawable? = null
    private var singleDrawable: Drawable? = null
    private var ligaturesDrawable: Drawable? = null
    private var freeDrawable: Drawable? = null
    /**
     * Both colours stay 0 until updateSkinViews finds the MiddleText style. Until then
     * startAnimation paints every label with colour 0.
     */
    private var selectedTextColor = 0
    private var normalTextColor = 0

    /**
     * This one singleton is both read by syncModeFromManager and written by onClick.
     */
    private val handWriteManager: HwPanelManager = HwPanelManager.getInstance()

    /**
     * 记录现在的手写模式
     */
    private var currentMode = -1

    private val logTag = "GuideHwContainerNew"

    /**
     * The view must be laid out in a ConstraintLayout, because any other LayoutParams type makes
     * the cast throw ClassCastException. Assigning layoutParams back at the end makes the view lay
     * itself out again with the new margins.
     */
    fun setViewMargins(
        view: View,
        start: Int,
        top: Int,
        end: Int,
        bottom: Int
    ) {
        // This logs the container's own size, not the size of the view passed in.
        ImeLog.debug("keysize", "width:" + this.getWidth() + ",height:" + this.getHeight())
        val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams

        layoutParams.marginStart = start
        layoutParams.setMarginEnd( end)
        layoutParams.topMargin = top
        layoutParams.bottomMargin = bottom
        view.layoutParams = layoutParams
    }

    /**
     * Every lateinit field is assigned here, so calling any other method before onFinishInflate
     * throws UninitializedPropertyAccessException. The inflated layout must contain every id
     * looked up below.
     */
    @SuppressLint("WrongViewCast")
    private fun initViews() {

        // Forcing LTR keeps start and end margins, and the order of the labels, from being
        // mirrored under right-to-left locales.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        mainLayout = findViewById(R.id.guide_panel)
        rightLayout = findViewById(R.id.hw_guide_img_layout)
        mHwBtnConfirm = findViewById(R.id.hw_guide_confirm)
        mHwBtnConfirm.setOnClickListener(this)
        mSingleMode = findViewById(R.id.single)
        mSingleMode.setOnClickListener(this)
        mFoldMode = findViewById(R.id.fold)
        mFoldMode.setOnClickListener(this)
        mLigaturesMode = findViewById(R.id.ligatures)
        mLigaturesMode.setOnClickListener(this)
        mFreeMode = findViewById(R.id.free)
        mFreeMode.setOnClickListener(this)

        mAnimationSingle = findViewById(R.id.animation_single)
        mAnimationFold = findViewById(R.id.animation_fold)
        mAnimationLigatures = findViewById(R.id.animation_ligatures)
        mAnimationFree = findViewById(R.id.animation_free)
        // The drawables are captured only now, after the images are found. A drawable set on an
        // ImageView later is not seen by the animation methods.
        foldDrawable = mAnimationFold.drawable
        singleDrawable = mAnimationSingle.drawable
        ligaturesDrawable = mAnimationLigatures.drawable
        freeDrawable = mAnimationFree.drawable
    }

    /**
     * 获取手写模式
     */
    fun syncModeFromManager() {
        // The panel is repainted even when the mode has not changed. A mode outside 0 to 3 leaves
        // every image hidden and every label in the normal colour.
        currentMode = handWriteManager.mode
        startAnimation(currentMode);
    }

    /**
     * Each style is looked up by name in the skin. The fold, ligatures and free labels share one
     * style.
     */
    fun updateSkinViews() {
        (ViewStyleFactory.getFactory().createStyleForContext(context) as ComponentFactory)
            .createLoader("HwGuide_Keyboard_MainLayout")!!.applyStyle(mainLayout)
        (ViewStyleFactory.getFactory().createStyleForContext(context) as ComponentFactory)
            .createLoader("HwGuide_Keyboard_RightLayout")!!.applyStyle(rightLayout)
        (ViewStyleFactory.getFactory().createStyleForContext(context) as ComponentFactory)
            .createLoader("HwGuide_Keyboard_TopText")!!.applyStyle(mSingleMode)
        (ViewStyleFactory.getFactory().createStyleForContext(context) as ComponentFactory)
            .createLoader("HwGuide_Keyboard_MiddleText")!!.applyStyle(mFoldMode)
        (ViewStyleFactory.getFactory().createStyleForContext(context) as ComponentFactory)
            .createLoader("HwGuide_Keyboard_MiddleText")!!.applyStyle(mLigaturesMode)
        (ViewStyleFactory.getFactory().createStyleForContext(context) as ComponentFactory)
            .createLoader("HwGuide_Keyboard_MiddleText")!!.applyStyle(mFreeMode)
        (ViewStyleFactory.getFactory().createStyleForContext(context) as ComponentFactory)
            .createLoader("HwGuide_Keyboard_ConfirmBtn")!!.applyStyle(mHwBtnConfirm)
        // A fourth MiddleText loader is created here only to read its attributes. It is cast to
        // StyleRequest, which throws if the loader is some other type.
        val keyTextStyle =
            ((ViewStyleFactory.getFactory().createStyleForContext(context) as ComponentFactory)
                .createLoader("HwGuide_Keyboard_MiddleText") as StyleRequest).styleAttribute
        // If the style has no attributes, both colours keep their old values, which is 0 on the
        // first call.
        if (keyTextStyle != null) {
            normalTextColor = keyTextStyle.getmTextColor()
            // Under a custom theme the selected colour is a fixed value instead of the style's
            // pressed text colour.
            selectedTextColor = if (SkinModuleLocator.get().isCustomTheme()) {
                Color.parseColor("#456FFF")
            } else {
                keyTextStyle.getmTextColorPress()
            }
        }
    }

    /**
     * A null drawable fails the is-check, so missing images are skipped. Nothing else is reset
     * here.
     */
    fun stopAnimations() {
        if (singleDrawable is Animatable) (singleDrawable as Animatable).stop()
        if (foldDrawable is Animatable) (foldDrawable as Animatable).stop()
        if (ligaturesDrawable is Animatable) (ligaturesDrawable as Animatable).stop()
        if (freeDrawable is Animatable) (freeDrawable as Animatable).stop()
    }

    /**
     * 更新部分控件的layoutParams属性
     */
    fun updateLayoutParams() {
        // Each size below picks a smaller dp value when isSpecialMode is set, converts it to px
        // and then scales it. For example, the top margin uses 4dp in special mode and 10dp
        // otherwise. Call this only after initViews.
        val imeConfig = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig

        val keyPaddingTop: Int =
            ImeLayoutUtils.scaleMaxWidth(
                DisplayUtils.dpToPx(
                    context, if (imeConfig.isSpecialMode) 4f else 10f
                )
            )
        val keyPaddingBottom: Int =
            ImeLayoutUtils.scaleMaxWidth(
                DisplayUtils.dpToPx(
                    context,
                    if (imeConfig.isSpecialMode) 8f else 16f
                )
            )
        // The main panel gets only vertical margins: top is 10dp or 4dp, bottom is 16dp or 8dp,
        // and start and end are 0.
        setViewMargins(mainLayout, 0, keyPaddingTop, 0, keyPaddingBottom)
        val mode1MarginStart =
            ImeLayoutUtils.scaleMaxHeight(
                DisplayUtils.dpToPx(
                    context,
                    if (imeConfig.isSpecialMode) 17f else 26f
                )
            )
        val mode2MarginStart =
            ImeLayoutUtils.scaleMaxHeight(
                DisplayUtils.dpToPx(
                    context,
                    if (imeConfig.isSpecialMode) 10f else 16f
                )
            )
        val keyLeftPaddingTop =
            ImeLayoutUtils.scaleMaxWidth(
                DisplayUtils.dpToPx(
                    context,
                    if (imeConfig.isSpecialMode) 10f else 16f
                )
            )
        val keyRightPaddingBottom =
            ImeLayoutUtils.scaleMaxWidth(
                DisplayUtils.dpToPx(
                    context,
                    if (imeConfig.isSpecialMode) 10f else 16f
                )
            )
        // The image area gets a start margin of 26dp or 17dp, an end margin of 16dp or 10dp, and
        // top and bottom margins of 16dp or 10dp. The first value in each pair is the normal mode
        // and the second is special mode.
        setViewMargins(
            rightLayout,
            mode1MarginStart,
            keyLeftPaddingTop,
            mode2MarginStart,
            keyRightPaddingBottom
        )
        val fontSizeFour =
            ImeLayoutUtils.scaleOneHandWidth(
                DisplayUtils.dpToPx(
                    context,
                    if (imeConfig.isSpecialMode) 10f else 16f
                )
            )
        // The confirm text is 16dp normally or 10dp in special mode, scaled with scaleOneHandWidth
        // instead of the width or height scaling used for margins.
        mHwBtnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeFour.toFloat())
        // The condition is written negated but still gives 16dp normally and 10dp in special mode.
        // The value is passed as the single label's start margin, and the other three margins are
        // 0.
        val singleTop =
            ImeLayoutUtils.scaleMaxHeight(
                DisplayUtils.dpToPx(
                    context,
                    if (!imeConfig.isSpecialMode) 16f else 10f
                )
            )
        setViewMargins(mSingleMode, singleTop, 0, 0, 0)
        val fontSizeThree =
            ImeLayoutUtils.scaleOneHandWidth(
                DisplayUtils.dpToPx(
                    context,
                    if (imeConfig.isSpecialMode) 12f else 18f
                )
            )
        // All four mode labels share one size, 18dp normally or 12dp in special mode.
        val size = fontSizeThree.toFloat()
        mSingleMode.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        mFoldMode.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        mLigaturesMode.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        mFreeMode.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    /**
     * The children exist only once inflation has finished, so binding them here is what lets
     * findViewById succeed.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        ImeLog.debug(logTag, "onFinishInflate")
        initViews()
    }

    /**
     * Touches that no child consumes are swallowed here, so they never reach views behind the
     * panel. The labels and the confirm button still get their clicks first.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    /**
     * The single and fold labels do nothing when their mode is already current. The ligatures and
     * free labels always reapply their mode and restart the animation. For example, tapping fold
     * twice sets mode 1 only once, while tapping free twice calls setHandwritingMode(3) both
     * times.
     */
    override fun onClick(v: View) {
        PluginAgent.onClick(v)
        when (v.id) {
            R.id.single -> {
                if (currentMode != 0) {
                    handWriteManager.setHandwritingMode(0)
                    startAnimation(0)
                }
            }

            R.id.fold -> {
                if (currentMode != 1) {
                    handWriteManager.setHandwritingMode(1)
                    startAnimation(1)
                }
            }

            R.id.ligatures -> {
                handWriteManager.setHandwritingMode(2)
                startAnimation(2)
            }

            R.id.free -> {
                handWriteManager.setHandwritingMode(3)
                startAnimation(3)
            }

            // Confirm sends key code -29 to the handwriting key responder and leaves the mode
            // unchanged.
            R.id.hw_guide_confirm -> {
                HwKeyEventResponser.getInstance()
                    .handleKeyCode(-29)
            }
        }

    }

    /**
     * Every label and image is reset first, so at most one mode is highlighted at a time.
     * currentMode is then set to i even when i is outside 0 to 3. For example, i = 2 shows the
     * ligatures image, colours its label with selectedTextColor and starts its drawable. i = -1
     * leaves everything in the reset state.
     */
    private fun startAnimation(i: Int) {
        ImeLog.debug(logTag, "startAnimation modeType = $i")

        mSingleMode.setTextColor(normalTextColor)
        mFoldMode.setTextColor(normalTextColor)
        mLigaturesMode.setTextColor(normalTextColor)
        mFreeMode.setTextColor(normalTextColor)
        mAnimationSingle.visibility = View.GONE
        mAnimationFold.visibility = View.GONE
        mAnimationLigatures.visibility = View.GONE
        mAnimationFree.visibility = View.GONE
        stopAnimations()
        // This asks for a redraw so the reset colours and hidden images take effect before a new
        // mode is highlighted.
        invalidate()

        currentMode = i
        when (i) {
            0 -> {
                mAnimationSingle.visibility = View.VISIBLE
                mSingleMode.setTextColor(selectedTextColor)
                if (singleDrawable is Animatable) {
                    (singleDrawable as Animatable).start()
                }
            }

            1 -> {
                mAnimationFold.visibility = View.VISIBLE
                mFoldMode.setTextColor(selectedTextColor)
                if (foldDrawable is Animatable) {
                    (foldDrawable as Animatable).start()
                }
            }

            2 -> {
                mAnimationLigatures.visibility = View.VISIBLE
                mLigaturesMode.setTextColor(selectedTextColor)
                if (ligaturesDrawable is Animatable) {
                    (ligaturesDrawable as Animatable).start()
                }
            }

            3 -> {
                mAnimationFree.visibility = View.VISIBLE
                mFreeMode.setTextColor(selectedTextColor)
                if (freeDrawable is Animatable) {
                    (freeDrawable as Animatable).start()
                }
            }
        }
    }
}
