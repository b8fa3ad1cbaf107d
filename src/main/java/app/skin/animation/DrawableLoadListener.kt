/*
 * Glide request listener for a player's image: load errors go as text to the player's listener,
 * and a WebP result is stored on the player, given its loop count and hooked to an end callback.
 */
package app.skin.animation

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class DrawableLoadListener(val player: SkinAnimationPlayer) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        player.listener?.onUpdate("error " + e.toString());
        // Returning false lets Glide carry on with its normal handling, so the failure or resource
        // still reaches the target.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        if (resource is WebpDrawable) {
            player.webpDrawable = resource
            player.setLoopCount(resource, player.animationAttribute.repeat)
            // The end callback wraps this listener, so it reaches the same player.
            resource.registerAnimationCallback(AnimationEndListener(this))
        } else {
            if (resource is BitmapDrawable) {
            }
        }
        return false
    }

}
