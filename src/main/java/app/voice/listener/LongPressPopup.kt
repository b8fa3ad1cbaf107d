/*
 * Long-press popup that shows a row of candidate strings above a key and tracks which one a
 * horizontal drag selects. setPopupItems must run first: it stores the key, grows or shrinks the
 * pool of text views to the list length, fills them and highlights the middle one. show then
 * measures the row and places it above the key, kept inside the screen width. It attaches the
 * container to the window content if needed and fades it in or shows it at once. updateHighlight
 * maps drag distance to an item index.
 */
package app.voice.listener

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.ime.holder.ImeWrapperService
import app.ime.layout.ImeConfigHelper
import app.ime.layout.ImeViewManagerLocator
import app.ime.skin.SkinModuleLocator
import app.ime.skin.ViewStyleFactory
import app.calendar.lunar.ImeUtils
import app.core.config.ImeViewImpl
import media.cache.MediaCache
import app.skin.ComponentFactory
import app.skin.bootstrap.SkinModuleImpl
import app.skin.style.StyleRequest
import app.util3.DisplayUtils
import app.util3.NightModeUtils
import com.vivo.ai.ime.ui.R
import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout
import com.vivo.ai.ime.ui.skin.view.SkinTextView
import com.vivo.ai.ime.ui.skin.view.SoftKeyView
import ime.popup.DescenderAlignSpan
import ime.popup.PopupDimens
import ime.popup.UpFloatPopup
import ime.view.manager.ImeViewManager
import java.util.ArrayList

class LongPressPopup(private val context: Context) : BasePopup(context) {
    /**
     * Pool of item views in display order; its length follows the last list given to
     * setPopupItems, and a position in it is a highlight index.
     */
    val textViews = ArrayList<TextView>()
    val contentLayout: SkinLinearLayout
    private var keyView: SoftKeyView?=null
    /**
     * Middle item, where the highlight starts and from which drag offsets are counted.
     */
    private var centerIndex = 0
    /**
     * Item currently shown as pressed; only setHighlightedIndex changes it.
     */
    var currentIndex = 0
        private set
    private val horizontalPadding: Int = DisplayUtils.dpToPx(context, 6.0f)
    /**
     * Both paddings surround the row, and the vertical one is subtracted twice from each item's
     * minimum height so items fit the popup height.
     */
    private val verticalPadding: Int = DisplayUtils.dpToPx(context, 2.0f)
    init {
        //使用主题对应的样式
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.common_soft_key_long_press_popup, null) as SkinLinearLayout

        this.contentLayout = contentView
        this.contentLayout.setPadding(this.horizontalPadding, this.verticalPadding, this.horizontalPadding, this.verticalPadding)
        applySkin()
        if (NightModeUtils.isNightModeEnabled()) {
            NightModeUtils.setViewNightMode(contentLayout,0)
        }
    }
    fun show(keyboardView: SoftKeyView, animate: Boolean) {
            applySkin()
            val layoutView = contentLayout

            val hintStyle = (ViewStyleFactory.getFactory().createStyleForContext(context) as ComponentFactory)
                .createLoader("Voice_LongPress_Hint_Bg") as StyleRequest
            // The hint style is loaded on every show to play its sound and reset its skin before
            // placement.
            hintStyle.playSound()
            hintStyle.resetSkin()

            val loc = IntArray(2)
            keyboardView.getLocationInWindow(loc)

            // The measured width and height drive both the position and the scale pivot below.
            layoutView.measure(-2, PopupDimens.getPopupTopMargin(context))
            val popupWidth = layoutView.getMeasuredWidth()
            val popupHeight = layoutView.getMeasuredHeight()

            // Pivot sits at bottom centre, so scaling grows from the edge nearest the key; scale
            // is reset to 1 before each show.
            layoutView.setPivotY(popupHeight.toFloat())
            layoutView.setPivotX(popupWidth / 2.0f)
            layoutView.setScaleX(1.0f)
            layoutView.setScaleY(1.0f)

            // Centres the popup over the key, e.g. key at x 300 with width 80 and popup width 200
            // gives 300 - (200 - 80) / 2 = 240. keyView must already be set by setPopupItems.
            var popupX = (loc[0] - (popupWidth - keyView!!.getWidth()) / 2)
            // Adds the stored key's y to the passed view's window y, then lifts by the popup
            // padding and height so the popup's bottom sits just above the key.
            val popupY = loc[1] + keyView!!.getY().toInt() - UpFloatPopup.getPopupPadding() - popupHeight

            // Horizontal bounds run from x 0 to the screen width.
            val contentRect = Rect(0, loc[1], ImeConfigHelper.screenWidth, loc[1] + (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig.getContentHeight())
            //防止生成的弹窗超出整个键盘的左右边界
            val contentLeftMargin = contentRect.left + UpFloatPopup.getPopupPadding()
            // Keeps the popup at least the padding inside each edge, e.g. padding 10, screen 1080,
            // width 200 and x 950 becomes 1080 - 10 - 200 = 870. The right check runs last, so a
            // popup wider than the space ends right-aligned.
            if (popupX < contentLeftMargin) {
                popupX = contentRect.left + UpFloatPopup.getPopupPadding()
            }
            if (popupX + popupWidth > contentRect.right - UpFloatPopup.getPopupPadding()) {
                popupX = contentRect.right - UpFloatPopup.getPopupPadding() - popupWidth
            }
            val view = popupView
            if (view != null) {
                // The container is attached once, to the window's content view, and only after the
                // panel parent has a non-zero size; otherwise it stays detached for this call.
                if (view.getParent() == null) {
                    val service = ImeWrapperService.imeWrapper
                    if (service != null) {
                        val parentView = (service as ImeViewImpl).getPanelViewParent()
                        if (parentView.getWidth() != 0 && parentView.getHeight() != 0) {
                            val rootView = parentView.getRootView()
                            if (rootView != null) {
                                val guideView = rootView.findViewById<View>(android.R.id.content) as ViewGroup
                                guideView.addView(view)
                            }
                        }
                    }
                }
                // The row is added only when it has no parent, and the container is emptied first
                // so it holds just this row.
                if (contentLayout.getParent() == null) {
                    if (popupView?.getChildCount() ?: 0 > 0) {
                        popupView?.removeAllViews()
                    }
                    val contentParams = ImeUtils.createLayoutParams(popupView,0, 0) as RelativeLayout.LayoutParams
                    contentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    contentParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                    popupView?.addView(contentLayout, contentParams)
                }
                // After a fresh measure, the row is placed by margins at popupX and popupY from
                // the container's top-start corner, which the alignment rules above pin.
                contentLayout.measure(-2, -2)
                ImeUtils.setMarginsAndSize(contentLayout, popupX, popupY, -2, -2)
                // The animated path leaves the container's visibility to FadeInListener when the
                // fade ends; otherwise the container turns visible now.
                if (animate) {
                    val animation = fadeInAnimation
                    animation?.setAnimationListener(FadeInListener(this))
                    contentLayout.startAnimation(fadeInAnimation)
                } else {
                    popupView?.setVisibility(View.VISIBLE)
                }
            }
    }
    fun getContentView(): SkinLinearLayout {
        return contentLayout
    }
    fun applySkin() {
        val layoutVoiceStyle = (ViewStyleFactory.getFactory().createStyleForContext(context) as ComponentFactory).createLoader("Voice_LongPress_Hint_Bg")
        val layoutView = contentLayout
        (layoutVoiceStyle as StyleRequest).applyStyle(layoutView)
    }
    fun updateHighlight(startX: Float, startY: Float, currentX: Float, currentY: Float){
        // Only currentX is used, as an offset from the press point, and each half side margin of
        // travel moves one item. E.g. margin 60, centerIndex 2, currentX 75 gives 2 + (150 /
        // 60).toInt() = 4, then is clamped to the last item.
        val dx = currentX
        //highlight逻辑(只有横向移动)
        var newIndex = centerIndex + (dx * 2 / PopupDimens.getPopupSideMargin(context)).toInt()
        if (newIndex < 0) {
            newIndex = 0
        } else if (newIndex >= textViews.size) {
            newIndex = textViews.size - 1
        }
        // An unchanged index skips the pass over every item.
        if (newIndex != currentIndex) {
            setHighlightedIndex(newIndex)
        }
    }
    fun setPopupItems(softKey: SoftKeyView, popupList: ArrayList<String>) {
        this.keyView = softKey
        // The pool grows by building only the missing views and shrinks by dropping views from the
        // end, so existing views are reused across calls.
        if (popupList.size > textViews.size) {
            for (i in 0 until (popupList.size - textViews.size)) {
                val view =
                    SkinTextView(context)
                // Each item is at least one side margin wide and as tall as the top margin minus
                // both vertical paddings, and its text size comes from the bottom margin.
                view.setMinWidth(PopupDimens.getPopupSideMargin(context))
                view.setMinHeight(PopupDimens.getPopupTopMargin(context) - (2 * verticalPadding))
                ((ViewStyleFactory.getFactory().createStyleForContext(context) as ComponentFactory)
                    .createLoader("Voice_LongPress_Hint_Text") as StyleRequest)
                    .applyStyle(view)
                view.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    PopupDimens.getPopupBottomMargin(context)
                        .toFloat()
                )
                view.setGravity(17)

                val mAll =
                    (SkinModuleLocator.getSkinManager() as SkinModuleImpl).loadAllStyle(
                        "LongPress_Hint_Text"
                    )
                // The font comes from the skin's font path when the style has attributes and the
                // path is not empty. Without attributes, Typeface.defaultFromStyle is used; with
                // an empty path the typeface stays unchanged.
                if (mAll?.getmStyleAttribute() != null) {
                    val fontFamilyPath = mAll.getmStyleAttribute().getFontFamilyPath()
                    if (!TextUtils.isEmpty(fontFamilyPath)) {
                        view.setTypeface(
                            MediaCache.getInstance().loadTypeface(fontFamilyPath)
                        )
                    }
                } else {
                    view.setTypeface(
                        Typeface.defaultFromStyle(1)
                    )
                }
                if (NightModeUtils.isNightModeEnabled()) {
                    NightModeUtils.setViewNightMode(view, 0)
                }
                contentLayout.addView(view)
                textViews.add(view)
            }
        } else if (popupList.size < textViews.size) {
            for (i in 0 until (textViews.size - popupList.size)) {
                // Removes the last view from the pool and detaches it from its parent.
                ImeUtils.removeViewSelf(textViews.removeAt(textViews.size - 1))
            }
        }

        // Set text content
        popupList.indices.forEach { j ->
            val content = popupList[j]
            // Each string gets a DescenderAlignSpan over its full length.
            val spannableString = SpannableString(content)
            spannableString.setSpan(
                DescenderAlignSpan(),
                0,
                spannableString.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            textViews[j].setText(spannableString, TextView.BufferType.SPANNABLE)
        }

        //设置选中的初始下标
        centerIndex = (textViews.size - 1) / 2
        setHighlightedIndex(centerIndex)
    }
    fun setHighlightedIndex(index: Int) {
        currentIndex = index
        for (j in textViews.indices) {
            val isSelected = currentIndex == j
            // Pressed state is written only where it differs, so exactly one item changes to
            // pressed and the old one changes back.
            if (isSelected != textViews[j].isPressed) {
                textViews[j].isPressed = isSelected
            }
        }
    }
}
