package app.skin.animation

import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

class AnimationEndListener(container: DrawableLoadListener) : Animatable2Compat.AnimationCallback() {

    val loadListener: DrawableLoadListener

    init {
        loadListener = container
    }

    override fun onAnimationEnd(drawable: Drawable?) {
        loadListener.container.listener?.onEnd()
        // attribute must be non-null here. The image view is kept when loop or stay is set.
        if (!loadListener.container.animationAttribute.loop && !loadListener.container.animationAttribute.stay) {
            loadListener.container.joviAnimationView.removeView(loadListener.container.imageView)
        }
    }

}
