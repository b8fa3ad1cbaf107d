/*
 * Animation listener that makes the popup's container VISIBLE when the fade-in ends, and does
 * nothing if the popup was dismissed meanwhile.
 */
package app.voice.listener

import android.view.View
import android.view.animation.Animation

class FadeInListener(private val popup: BasePopup) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
    }
    override fun onAnimationEnd(animation: Animation) {
        val pv = popup.popupView ?: return
        if (pv != null){
            pv.visibility = View.VISIBLE
        }
    }
    override fun onAnimationRepeat(animation: Animation) {
    }
}
