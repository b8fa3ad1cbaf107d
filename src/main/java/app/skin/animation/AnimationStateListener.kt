package app.skin.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.softkey.delay.SoftKeyStartHelper

/**
 * Like app.animation.AnimationStateListener, for a view animation's animator set: once the set
 * ends or is cancelled, the key sent flag is cleared.
 */
class AnimationStateListener : AnimatorListenerAdapter() {

    override fun onAnimationCancel(animation: Animator) {
        SoftKeyStartHelper.isKeyboardSent = false
    }

    override fun onAnimationEnd(animation: Animator) {
        SoftKeyStartHelper.isKeyboardSent = false
    }
}
