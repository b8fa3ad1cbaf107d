/*
 * Animation callback that, when a drawable's animation ends, tells the owning player's listener
 * and, for one-shot animations, takes the image view off the animation container.
 */
package app.skin.animation

import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

class AnimationEndListener(loadListener: DrawableLoadListener) : Animatable2Compat.AnimationCallback() {

    val loadListener: DrawableLoadListener

    init {
        this.loadListener = loadListener
    }

    override fun onAnimationEnd(drawable: Drawable?) {
        loadListener.player.listener?.onEnd()
        // Looping or staying animations keep their view.
        if (!loadListener.player.animationAttribute.loop && !loadListener.player.animationAttribute.stay) {
            loadListener.player.joviAnimationView.removeView(loadListener.player.imageView)
        }
    }

}
