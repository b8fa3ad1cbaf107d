package app.skin.animation

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import c.d.a.d.b.A

class DrawableLoadListener(val container: SkinAnimationPlayer) : c.d.a.h.g_2<Drawable> {

    override fun a(
        e: A?,
        model: Any?,
        target: c.d.a.h.a.h_2<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // A null error is reported as "error null".
        container.listener?.onUpdate("error " + e.toString());
        return false
    }

    override fun a(
        resource: Drawable?,
        model: Any?,
        target: c.d.a.h.a.h_2<Drawable>?,
        dataSource: c.d.a.d.a_2?,
        isFirstResource: Boolean
    ): Boolean {
        // Only this drawable type gets a loop count from attribute.repeat and an end listener, and
        // attribute must be non-null here. Bitmaps and any other drawables are left as loaded.
        if (resource is c.d.a.c.a.a.l) {
            container.gifDrawable = resource
            container.setLoopCount(resource, container.attribute!!.repeat)
            resource.a(AnimationEndListener(this))
        } else {
            if (resource is BitmapDrawable) {
            }
        }
        return false
    }

}
