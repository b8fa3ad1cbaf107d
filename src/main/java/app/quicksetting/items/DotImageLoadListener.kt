/*
 * Glide listener for the skin badge image on a quick-setting item. On success it gives the badge a
 * fixed scaled height and a width that keeps the drawable's aspect ratio. It then returns false,
 * so Glide still places the image in the view. On failure it falls back to the holder's default
 * dot.
 */
package app.quicksetting.items

import android.graphics.drawable.Drawable
import app.calendar.lunar.ImeUtils
import app.ime.layout.ImeLayoutUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.vivo.ai.ime.setting.R

class DotImageLoadListener(private val holder: QuickSettingAdapter.ItemViewHolder) : RequestListener<Drawable> {
    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        val iconSize = ImeLayoutUtils.scaleCandidateHeight(
            holder.context.resources.getDimensionPixelSize(R.dimen.quick_setting_icon_size))
        val badgeSize = ImeLayoutUtils.scaleCandidateHeight(
            holder.context.resources.getDimensionPixelSize(R.dimen.quick_setting_badge_height))

        ImeUtils.setViewHeight(holder.dotView, badgeSize)
        if (resource != null) {
            // The width keeps the image's aspect ratio: a 24-pixel badge height and a 60×20
            // drawable give 24 × 60 / 20 = 72 pixels.
            ImeUtils.setViewWidth(holder.dotView,
                (badgeSize.toFloat() * resource.intrinsicWidth / resource.intrinsicHeight).toInt())
        }
        // The offset uses half the icon size, not the badge width.
        ImeUtils.setLeftMargin(holder.dotView, -iconSize / 2)
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        holder.setupDot()
        // Returning true marks the failure as handled, so Glide does not run the target's own
        // failure handling.
        return true
    }
}
