/*
 * Base for popups drawn inside a PreviewPlacerView container, which is created along with both
 * fade animations when the popup is built. hide either fades the content out or sets the container
 * GONE at once. dismiss empties and detaches the container, then drops it, so later calls find it
 * null.
 */
package app.voice.listener

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.vivo.ai.ime.ui.R
import com.vivo.ai.ime.ui.panel.common.PreviewPlacerView

abstract class BasePopup(context: Context){
    var popupView: PreviewPlacerView? = PreviewPlacerView(context, null)
    val fadeOutAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.anim_fade_out)
    var fadeInAnimation: Animation? = AnimationUtils.loadAnimation(context, R.anim.anim_fade_in)
    init {
        popupView?.setIsPopupContainer(true)
    }

    fun dismiss() {
        hide(false)
        popupView?.removeAllViews()
        if (popupView?.getParent() != null){
            (popupView!!.getParent() as ViewGroup).removeView(popupView!!)
        }
        // With the container gone, hide and both fade listeners return early, and show skips
        // attaching and placing anything.
        popupView = null
    }

    fun hide(animate: Boolean) {
        val pv = popupView ?: return
        if (animate) {
            if (pv.visibility != View.GONE) {
                fadeOutAnimation.setAnimationListener(FadeOutListener(this))
                // Animated hiding fades only the LongPressPopup content view; the container itself
                // becomes GONE in FadeOutListener once the fade ends.
                val longPressPopup = this as LongPressPopup
                longPressPopup.getContentView().startAnimation(fadeOutAnimation)
            }
        } else {
            pv.visibility = View.GONE
        }
    }
}
