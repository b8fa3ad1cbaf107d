/*
 * Forwards Lottie animator events to the owning LottieAnimation's listener and, when a run ends,
 * removes the view unless the attribute asks it to loop or stay.
 */
package app.skin.animation

import android.animation.Animator

internal class LottieAnimatorListener(private val animation: LottieAnimation) :
    Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationStart(animation: Animator) {
        // this.animation is the LottieAnimation; the parameter named animation is the Animator.
        this.animation.listener?.onStart()
    }

    /**
     * onEnd is reported first; with loop or stay set, the view is left in the container.
     */
    override fun onAnimationEnd(animation: Animator) {
        this.animation.listener?.onEnd()
        if (!this.animation.attribute!!.loop) {
            if (!this.animation.attribute!!.stay) {
                this.animation.lottieView?.clearAnimation()
                this.animation.container?.removeView(this.animation.lottieView)
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        this.animation.listener?.onCancel()
    }
}
