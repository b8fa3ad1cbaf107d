/*
 * Serves as the shared style handle that builds style loaders, themes and layouts, each bound back
 * to this factory so they can reach its Android context. Theme creation and model-based loader
 * creation follow one path: read the model's style id, log and substitute an empty id when none is
 * bound, then wrap it in a StyleRequest. Key lookup builds a default keyboard once and keeps it in
 * a companion-level cache that every instance shares.
 */
package app.skin

import android.content.Context
import app.ime.base.KeyboardApp
import app.ime.skin.SkinMarker
import app.ime.skin.SkinTheme
import app.ime.skin.StyleBindable
import app.ime.skin.StyleHandle
import app.ime.skin.StyleLoader
import app.ime.skin.ViewStyleFactory
import app.keyboard.layout.SoftKeyboard
import app.keyboard.layout.SoftKey
import app.keyboard.layout2.SoftKeyboardBuilder
import app.skin.style.StyleRequest
import app.util3.ImeLog

class ComponentFactory(activity: Any?, context: Context) : StyleHandle {

    val tag = "SkinContextImpl"

    @JvmField
    val context: Context = context

    override fun createTheme(model: StyleBindable): SkinTheme? {
        var styleId = model.getStyleId()
        // A missing id is logged rather than thrown, so the caller still gets a theme whose
        // request carries an empty id.
        if (styleId == null) {
            ImeLog.error(tag, "model has not bind styleId yet!!!")
            styleId = ""
        }
        val styleLoader = StyleRequest(styleId, this)
        return RenderDispatcher(model, styleLoader)
    }

    override fun createLoader(styleId: String): StyleLoader? {
        return StyleRequest(styleId, this)
    }

    override fun createLoader(model: StyleBindable): StyleLoader? {
        var styleId = model.getStyleId()
        if (styleId == null) {
            ImeLog.error(tag, "model has not bind styleId yet!!!")
            styleId = ""
        }
        return StyleRequest(styleId, this)
    }

    override fun createLayout(layoutPath: String): SkinMarker? {
        return SkinLayout(layoutPath, this)
    }

    override fun createLayout(layoutID: Int): SkinMarker? {
        return SkinLayout(layoutID, this)
    }

    /**
     * Looks up the key with the given code in the cached default keyboard;
     * falls back to the first key found when no key matches.
     */
    fun findKey(keyCode: Int): SoftKey? {
        // Holds the first key met in row order, so an unmatched code still yields a key; a
        // keyboard with no keys yields a SoftKey wrapping null.
        var firstKey: SoftKey? = null
        // Built on first use only; ViewStyleFactory's styleType must be non-null by then or the !!
        // throws.
        if (cachedSkb == null) {
            cachedSkb = SoftKeyboardBuilder.getInstance()
                .createKeyboard(
                    ViewStyleFactory.getFactory().styleType!!,
                    0,
                    0,
                    KeyboardApp.requireInstance(),
                    intArrayOf(0, 0, 0, 0)
                )
        }
        if (cachedSkb != null) {
            val numRows = cachedSkb!!.getRowCount()
            for (i in 0 until numRows) {
                // A null row ends the whole scan, so keys in later rows are never searched.
                val row = cachedSkb!!.getRow(i) ?: break
                val keys = row.softKeys
                val numKeys = keys.size
                for (j in 0 until numKeys) {
                    val key = keys[j]
                    if (firstKey == null) {
                        firstKey = key
                    }
                    if (key.keyCode == keyCode) {
                        return SoftKey(keyCode, key)
                    }
                }
            }
        }
        return SoftKey(keyCode, firstKey)
    }

    override fun release() {

    }

    companion object {
        @JvmField
        var cachedSkb: SoftKeyboard? = null
    }


}
