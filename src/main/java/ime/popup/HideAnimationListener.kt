/*
 * Sets a popup's container to GONE once its hide animation ends; start and repeat are ignored. If
 * the popup was dismissed first, the container is null and nothing happens.
 */
package ime.popup

import android.view.View
import android.view.animation.Animation

internal class HideAnimationListener(private val popup: BasePopup) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}
    override fun onAnimationRepeat(animation: Animation) {}
    override fun onAnimationEnd(animation: Animation) {
        popup.container?.visibility = View.GONE
    }
}
