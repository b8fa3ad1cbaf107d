/*
 * Turns one style's image or color settings into a Drawable, in priority order: an image path
 * wins, then a color with a shadow color, then a plain color, and otherwise null. Only nine-patch
 * images receive the requested size, with a null width or height passed as 0; other images load by
 * path and style id alone.
 */
package app.skin

import android.graphics.drawable.Drawable
import android.text.TextUtils
import app.component.attribute.StyleAttribute
import app.skin.style.StyleRequest
import app.skin.theme.model.StyleValue
import media.cache.MediaCache

class ImageAttribute(private val attribute: StyleAttribute, private val loader: StyleRequest) : StyleValue {

    var imagePath: String? = null
    var color: Int? = null
    var shadowColor: Int? = null

    override fun createDrawable(width: Int, height: Int): Drawable? {
        return resolveDrawable(width, height)
    }

    fun resolveDrawable(width: Int?, height: Int?): Drawable? {
        if (!TextUtils.isEmpty(imagePath)) {
            return if (MediaCache.isNinePatch(imagePath!!)) {
                MediaCache.getInstance()
                    .loadDrawableInternal(imagePath, width ?: 0, height ?: 0, loader.styleId)
            } else {
                MediaCache.getInstance().loadDrawableWithStyle(imagePath, loader.styleId)
            }
        } else if (color != null && shadowColor != null) {
            return MediaCache.getInstance().createStyledDrawable(shadowColor!!, color!!, attribute)
        } else if (color != null) {
            return MediaCache.getInstance().createShapeDrawable(color!!, attribute)
        }
        return null
    }

}
