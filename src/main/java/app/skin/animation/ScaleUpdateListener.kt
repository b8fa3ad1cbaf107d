package app.skin.animation

import android.animation.ValueAnimator

/**
 * Scales the key of a custom animation: the animated value drives scaleX (axis 0) or scaleY
 * (axis 1); the other axis goes from otherFrom to otherTo by the same fraction.
 */
class ScaleUpdateListener(
    val axis: Int,
    val model: CustomAnimationModel,
    val from: Float,
    val to: Float,
    val otherFrom: Float,
    val otherTo: Float
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val state = model.softKeyRender.state
        val value = animation.animatedValue as Float
        val other = otherFrom + (otherTo - otherFrom) * animation.animatedFraction
        if (axis == 0) {
            state.scaleX = value
            state.scaleY = other
        } else {
            state.scaleY = value
            state.scaleX = other
        }
        model.valueChangeListener?.onChanged(value)
    }
}
