/*
 * Stops and removes an SVGA animation's view when its container is touched, and returns false so
 * the touch still passes on; unlike the Lottie touch listener, it reports no pause.
 */
package app.skin.animation

import android.view.MotionEvent
import android.view.View
import com.vivo.ai.ime.module.api.skin.animation.JoviAnimationView

class SvgaTouchListener(
    private val animation: SvgaAnimationModel,
    private val container: JoviAnimationView?
) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        animation.svgaView?.stopAnimation()
        container?.removeView(animation.svgaView)
        return false
    }
}
