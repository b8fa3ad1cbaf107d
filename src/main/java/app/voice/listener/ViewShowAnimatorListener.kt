/*
 * Makes the view visible as soon as its animation starts, so a show animation is seen from its
 * first frame.
 */
package app.voice.listener

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ViewShowAnimatorListener(private val view: View) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        view.visibility = View.VISIBLE
    }
}
