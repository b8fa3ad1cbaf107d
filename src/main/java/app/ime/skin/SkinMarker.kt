/*
 * Builds a SoftKeyboard for a given width and height, or returns null.
 */
package app.ime.skin

import app.keyboard.layout.SoftKeyboard

/** interface SkinMarker */
interface SkinMarker  {
    fun createKeyboard(width: Int, height: Int): SoftKeyboard?
}
