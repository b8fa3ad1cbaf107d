/*
 * Base for keyboard popups whose content sits in a PreviewPlacerView container added to the
 * window's content root. Subclasses supply the content view. showAt inserts and positions it, then
 * optionally attaches and reveals it, either directly or after the fade-in. hideView and dismiss
 * reverse this; dismiss also detaches and nulls the container, so the popup cannot be shown again.
 * shown records whether an attach was requested through show or showAt.
 */
package ime.popup

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import app.calendar.lunar.ImeUtils
import app.core.config.ImeViewImpl
import app.ime.holder.ImeWrapperService
import com.vivo.ai.ime.ui.R
import com.vivo.ai.ime.ui.panel.common.PreviewPlacerView

abstract class BasePopup(context: Context) {
    val hideAnimation: Animation
    var showAnimation: Animation? = null
    var container: PreviewPlacerView? = null
    var shown = false
    
    init {
        container = PreviewPlacerView(context, null)
        container?.setIsPopupContainer(true)
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fade_out)
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fade_in)
    }
    
    abstract fun getContentView(): View
    /**
     * After this, container is null, so attachToRoot, show, hideView and showAt all return or do
     * nothing, and isShowing reads false.
     */
    fun dismiss() {
        hideView(false)
        container?.apply {
            removeAllViews()
            (parent as ViewGroup?)?.removeView(this)
        }
        container = null
    }

    fun attachToRoot(bringToFront: Boolean) {
        val container = container ?: return
        // Already attached: removing and re-adding the container only moves it to the top of its
        // parent's z-order.
        if (container.parent != null) {
            if (bringToFront) {
                (container.parent as ViewGroup).apply {
                    removeView(container)
                    addView(container)
                }
            }
            return
        }
        val inputView = ImeWrapperService.imeWrapper
        val mainContainerView = (inputView as ImeViewImpl?)?.getPanelViewParent()
        // Skips attaching while the panel parent is missing or not yet laid out, leaving the
        // container detached.
        if (mainContainerView == null || mainContainerView.width == 0 || mainContainerView.height == 0) return
        // Attaches to the android.R.id.content view found from the panel's root view, not to the
        // panel itself.
        val contentView = mainContainerView.rootView?.findViewById<ViewGroup>(android.R.id.content)
        contentView?.addView(container)
    }

    val isShowing: Boolean
        get() = (container?.visibility ?: View.GONE) == View.VISIBLE

    fun show() {
        // attachToRoot runs only on the first show; if it returned early because the panel had no
        // size, later calls do not retry because shown is already true.
        if (!shown) {
            shown = true
            attachToRoot(true)
        }
        container?.apply {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }
        }
        
    }

    fun hideView(animate: Boolean) {
        val popup = container ?: return
        if (animate) {
            // An animated hide leaves the container visible until HideAnimationListener sets it
            // GONE when the fade-out ends.
            if (popup.visibility != View.GONE) {
                hideAnimation.setAnimationListener(HideAnimationListener(this))
                getContentView().startAnimation(hideAnimation)
            }
        } else {
            popup.visibility = View.GONE
        }
    }

    fun showAt(x: Int, y: Int, animate: Boolean, attach: Boolean) {
        val popup = container ?: return
        if (attach) {
            attachToRoot(true)
            shown = true
        }
        else {
            shown = false
        }
        val contentView = getContentView()
        // Content is inserted only when it has no parent, and the container is cleared first, so
        // it never holds more than this content.
        if (contentView.parent == null) {
            val container1 = popup
            container1.run {
                if (childCount > 0) {
                    removeAllViews()
                }
            }
            val parentParams =
                ImeUtils.createLayoutParams(container1, 0, 0) as RelativeLayout.LayoutParams
            parentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            parentParams.addRule(RelativeLayout.ALIGN_PARENT_START)
            container1.addView(contentView, parentParams)
        }

        // Unconstrained measure gives the content its natural size before the margins and size are
        // applied.
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        ImeUtils.setMarginsAndSize(
            contentView,
            x,
            y,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // With attach false, the content is positioned but visibility is untouched and shown has
        // been cleared.
        if (!attach) {
            return
        }
        if (animate) {
            showAnimation?.setAnimationListener(ShowAnimationListener(this))
            // The container becomes VISIBLE only when ShowAnimationListener sees the fade-in end.
            contentView.startAnimation(showAnimation)
        } else {
            popup.visibility = View.VISIBLE
        }
    }
}
