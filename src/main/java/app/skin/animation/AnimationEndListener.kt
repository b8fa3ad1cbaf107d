package app.skin.animation

import android.graphics.drawable.Drawable

class AnimationEndListener(container: DrawableLoadListener) : b.u.a.a.b_2.a_2() {

    val loadListener: DrawableLoadListener

    init {
        loadListener = container
    }

    override fun a(drawable: Drawable?) {
        loadListener.container.listener?.onEnd()
        // attribute must be non-null here. The image view is kept when loop or stay is set.
        if (!loadListener.container.attribute!!.loop && !loadListener.container.attribute!!.stay) {
            loadListener.container.animationView?.removeView(loadListener.container.imageView)
        }
    }

}
