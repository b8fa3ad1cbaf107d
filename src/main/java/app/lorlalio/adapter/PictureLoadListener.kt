package app.lorlalio.adapter

import android.graphics.drawable.Drawable
import android.view.View
import c.d.a.d.a_2
import c.d.a.d.b.A
import c.d.a.h.a.h_2
import c.d.a.h.g_2

class PictureLoadListener(
    private val viewHolder: LorlaLioAdapter.PictureViewHolder,
    private val position: Int
) : g_2<Drawable> {

    override fun a(
        e: A?,
        model: Any?,
        target: h_2<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // Failure hides the spinner but leaves enable unset, so the item stays unclickable.
        viewHolder.progressBar.setVisibility(View.GONE)
        return false
    }

    override fun a(
        resource: Drawable?,
        model: Any?,
        target: h_2<Drawable>?,
        dataSource: a_2?,
        isFirstResource: Boolean
    ): Boolean {
        viewHolder.progressBar.setVisibility(View.GONE)
        // the item only becomes clickable once its image has loaded
        if (LorlaLioAdapter.items.size > position) {
            LorlaLioAdapter.items[position].enable = true
        }
        return false
    }
}
