package app.skin.animation

import android.animation.Animator

class StateFlagListener(val model: CustomAnimationModel) :Animator.AnimatorListener{
    override fun onAnimationRepeat(animation: Animator) {

    }

    /**
     * Attached to rotate animators: toggled is true only while one runs; cancel and end both
     * clear it.
     */
    override fun onAnimationEnd(animation: Animator) {
        model.softKeyRender?.state?.toggled = false
    }

    override fun onAnimationCancel(animation: Animator) {
        model.softKeyRender?.state?.toggled = false
    }

    override fun onAnimationStart(animation: Animator) {
        model.softKeyRender?.state?.toggled = true
    }

}
