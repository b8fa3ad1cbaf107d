/*
 * Produces a drawable sized width by height, or null when none results.
 */
package app.skin.theme.model

import android.graphics.drawable.Drawable

/**
 * Style value
 *
 */
interface StyleValue {
    fun createDrawable(width: Int, height: Int): Drawable?
}
