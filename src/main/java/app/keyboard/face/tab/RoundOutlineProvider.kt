/*
 * Outlines a view as a full-size rounded rectangle whose corner radius is half the given value;
 * for example, 4 px gives 2 px corners.
 */
package app.keyboard.face.tab

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class RoundOutlineProvider(private val radius: Int) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius / 2.0f)
    }
}
