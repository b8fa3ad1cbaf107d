package app.skin.animation

import android.animation.Animator

class ScaleFlagListener(val model: CustomAnimationModel) : Animator.AnimatorListener{

    override fun onAnimationRepeat(animation: Animator) {

    }

    /**
     * Attached to scale animators: animating stays true only while one runs; cancel and end both
     * reset it.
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
