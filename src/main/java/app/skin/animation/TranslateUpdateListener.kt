package app.skin.animation

import android.animation.ValueAnimator
import com.vivo.ai.ime.skin.animation.model.custom.item.AbstractAnimationBean
import com.vivo.ai.ime.skin.animation.model.custom.item.TranslateAnimationBean

/**
 * Moves the key of a custom animation: axis 0 drives offsetX with the animated value and moves
 * offsetY along by the same fraction, axis 1 the other way round.
 */
class TranslateUpdateListener(val axis: Int, val model: CustomAnimationModel, val bean: AbstractAnimationBean) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val translate = bean as TranslateAnimationBean
        val state = model.softKeyRender.state
        val value = animation.animatedValue as Int
        val fraction = animation.animatedFraction
        if (axis == 0) {
            state.offsetX = value
            state.offsetY = (translate.fromY + (translate.toY - translate.fromY) * fraction).toInt()
        } else {
            state.offsetY = value
            state.offsetX = (translate.fromX + (translate.toX - translate.fromX) * fraction).toInt()
        }
        model.valueChangeListener?.onChanged(value * 1.0f)
    }
}
