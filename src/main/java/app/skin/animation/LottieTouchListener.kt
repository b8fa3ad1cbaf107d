/*
 * Interrupts a Lottie animation on any touch by pausing, cancelling and removing its view, and
 * returns false so the touch is not consumed.
 */
package app.skin.animation

import android.view.MotionEvent
import android.view.View

internal class LottieTouchListener(private val animation: LottieAnimation) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        animation.listener?.onPause()
        animation.lottieView?.cancelAnimation()
        animation.container?.removeView(animation.lottieView)
        return false
    }
}
