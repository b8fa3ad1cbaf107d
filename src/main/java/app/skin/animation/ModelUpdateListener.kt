/*
 * On each rotate frame, stores the Int value as the key's level and passes it as a Float to the
 * marker, if set.
 */
package app.skin.animation

import android.animation.ValueAnimator

class ModelUpdateListener(val model: CustomAnimationModel) : ValueAnimator.AnimatorUpdateListener{

    override fun onAnimationUpdate(animation: ValueAnimator) {
        model.softKeyRender?.state?.level = animation?.animatedValue as Int
        if(model.valueChangeListener != null) {
            model.valueChangeListener.onChanged(animation?.animatedValue as Int * 1.0f)
        }
    }

}
