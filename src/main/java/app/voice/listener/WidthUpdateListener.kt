/*
 * Animator update listener that writes each animated Int value into the view's layout width, so
 * the view resizes on every frame.
 */
package app.voice.listener

import android.animation.ValueAnimator
import android.view.View

class WidthUpdateListener(private val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val width = animation.animatedValue as Int
        val layoutParams = view.getLayoutParams()
        layoutParams.width = width
        view.setLayoutParams(layoutParams)
    }
}
