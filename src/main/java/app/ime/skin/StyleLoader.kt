/*
 * A loaded style for one id, exposing its style and animation attributes and applying them to
 * views; most methods return the loader so calls chain, and StyleBinder.rebind calls bindTo with
 * itself.
 */
package app.ime.skin

import android.view.View
import app.component.attribute.AnimationAttribute
import app.component.attribute.StyleAttribute
import app.skin.theme.model.StyleSource

/** interface StyleLoader */
interface StyleLoader  {
    val styleId: String

    val styleAttribute: StyleAttribute?

    val animationAttribute: AnimationAttribute?

    val helper: StyleSource?

    fun addStyleId(styleId: String?): StyleLoader

    fun bindTextColor(textView: View?): StyleLoader

    fun applyStyle(view: View?): StyleLoader

    fun bindTo(styleBindable: StyleBindable?): StyleLoader

    fun initButtonStates()

    fun applyShift(highlight: Boolean): StyleLoader

    fun playSound(): StyleLoader

    fun resetSkin(): StyleLoader
}
