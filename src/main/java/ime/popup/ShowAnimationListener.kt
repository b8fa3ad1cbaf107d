/*
 * Sets a popup's container to VISIBLE once its show animation ends; start and repeat are ignored.
 * If the popup was dismissed first, the container is null and nothing happens.
 */
package ime.popup

import android.view.View
import android.view.animation.Animation

internal class ShowAnimationListener(private val popup: BasePopup) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}
    override fun onAnimationRepeat(animation: Animation) {}
    override fun onAnimationEnd(animation: Animation) {
        popup.container?.visibility = View.VISIBLE
    }
}
