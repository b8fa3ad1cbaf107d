/*
 * A Glide request listener that hides a row's progress bar when loading ends. On success it also
 * flags the matching shared item as enabled, so taps on it are forwarded. A failed load leaves the
 * flag unset, so that item stays unclickable.
 */
package app.lorlalio.adapter

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class PictureLoadListener(
    private val viewHolder: LorlaLioAdapter.PictureViewHolder,
    private val position: Int
) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        viewHolder.progressBar.setVisibility(View.GONE)
        // Returning false lets Glide still apply the error drawable to the image view.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        viewHolder.progressBar.setVisibility(View.GONE)
        // the item only becomes clickable once its image has loaded
        if (LorlaLioAdapter.items.size > position) {
            LorlaLioAdapter.items[position].enable = true
        }
        // Returning false lets Glide set the loaded drawable on the image view as usual.
        return false
    }
}
