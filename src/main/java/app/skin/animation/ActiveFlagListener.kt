package app.skin.animation

import android.animation.Animator

class ActiveFlagListener(val model: CustomAnimationModel) : Animator.AnimatorListener{

    override fun onAnimationRepeat(animation: Animator) {

    }

    /**
     * Attached to translate animators: animating holds only while one runs; cancel and end both
     * clear it.
     */
    override fun onAnimationEnd(animation: Animator) {
        model.softKeyRender?.state?.animating = false
    }

    override fun onAnimationCancel(animation: Animator) {
        model.softKeyRender?.state?.animating = false
    }

    override fun onAnimationStart(animation: Animator) {
        model.softKeyRender?.state?.animating = true
    }

}
