/*
 * Mirrors the running state of the model's whole animator set onto the key's highlighted flag: it
 * is set on start and cleared on end or cancel.
 */
package app.skin.animation

import android.animation.Animator

class AnimatorSetListener(val model: CustomAnimationModel) : Animator.AnimatorListener{

    /**
     * Repeats leave the flag unchanged.
     */
    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        model.softKeyRender?.state?.highlighted = false
    }

    override fun onAnimationCancel(animation: Animator) {
        model.softKeyRender?.state?.highlighted = false
    }

    override fun onAnimationStart(animation: Animator) {
        model.softKeyRender?.state?.highlighted = true
    }

}
