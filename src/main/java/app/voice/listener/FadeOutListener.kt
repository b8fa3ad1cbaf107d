/*
 * Animation listener that sets the popup's container GONE when the fade-out ends, and skips this
 * if the popup was already dismissed.
 */
package app.voice.listener

import android.view.View
import android.view.animation.Animation

class FadeOutListener(private val popup: BasePopup) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
    }
    override fun onAnimationEnd(animation: Animation) {
        val pv = popup.popupView ?: return
        pv.visibility = View.GONE
    }
    override fun onAnimationRepeat(animation: Animation) {
    }
}
