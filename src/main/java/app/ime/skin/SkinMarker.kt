package app.ime.skin

import app.keyboard.layout.KeyboardLayout2

/** interface SkinMarker */
interface SkinMarker  {
    fun createKeyboard(width: Int, height: Int): KeyboardLayout2?
}
