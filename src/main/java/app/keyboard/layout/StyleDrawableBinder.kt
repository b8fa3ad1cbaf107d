/*
 * Holds the text color and drawables a key's style resolves to, filled in by onBind from a
 * StyleRequest. State 0 of the style helper gives the normal drawable, and state 1 gives both the
 * pressed and theme drawables. Under a custom theme whose info carries a theme text color, all
 * three are swapped for tinted copies. The normal one takes the key's text color, and the other
 * two take the theme color resource.
 */
package app.keyboard.layout

import android.graphics.drawable.Drawable
import android.util.Size
import app.ime.skin.SkinModuleLocator
import app.ime.skin.StyleBindable
import app.ime.skin.StyleLoader
import app.skin.ImageAttribute
import app.skin.bootstrap.SkinModuleImpl
import app.skin.style.StyleRequest
import com.vivo.ai.ime.module.api.panel.ActionInfoType
import com.vivo.vinput.common_base.R
import media.cache.MediaCache

class StyleDrawableBinder(keyAction: ActionInfoType?) : StyleBindable.StyleBinder() {

    // 按键的actionId
    var actionInfo = keyAction
    // key的文字颜色
    var textColor: Int? = null
    // 普通图标
    var normalDrawable: Drawable? = null
    // 主题颜色
    var themeDrawable: Drawable? = null
    // 按住图标
    var pressedDrawable: Drawable? = null
    /**
     * onBind never sets this field, nor iconColor, themeColor, size or enabled.
     */
    var alpha: Float? = null
    // 常规图标颜色
    var iconColor: Int? = null
    var themeColor: Int? = null
    // 主题关联的size
    var size: Size? = null
    // 按键是否enable
    var enabled: Boolean = false

    override fun onBind(styleId: String, styleLoader: StyleLoader) {
        // Any loader that is not a StyleRequest throws ClassCastException. A missing style
        // attribute returns before any field changes.
        val key = styleLoader as StyleRequest
        val styleAttribute = key.styleAttribute ?: return
        textColor = styleAttribute.getmTextColor()
        val helper = key.helper
        if (helper != null) {
            val imageAttribute = helper.createNormalState(0) as ImageAttribute
            val normalDrawable = imageAttribute.resolveDrawable(null, null)
            // A null drawable leaves the earlier value in place.
            if (normalDrawable != null) {
                this.normalDrawable = normalDrawable
            }
        }

        val helper2 = key.helper
        if (helper2 != null) {
            val imageAttribute = helper2.createNormalState(1) as ImageAttribute
            val themeDrawable = imageAttribute.resolveDrawable(null, null)
            if (themeDrawable != null) {
                this.pressedDrawable = themeDrawable
                this.themeDrawable = themeDrawable
            }
        }

        if ((SkinModuleLocator.getSkinModule() as SkinModuleImpl).isCustomTheme()) {
            val skinInfo = (SkinModuleLocator.getSkinModule() as SkinModuleImpl).loadCurrentThemeInfo()
            // A null textColor makes the normal drawable null here, because renderDrawable returns
            // null without a color.
            if (!skinInfo?.getmThemeTextColor().isNullOrEmpty()) {
                // 文字颜色
                this.normalDrawable = renderDrawable(normalDrawable, textColor)
                this.themeDrawable = renderDrawable(themeDrawable, MediaCache.instance.getColor(R.color.color_theme))
                this.pressedDrawable = renderDrawable(pressedDrawable, MediaCache.instance.getColor(R.color.color_theme))
            }
        }
    }

    // Tints a copy of the drawable; null when the drawable or the color is missing
    private fun renderDrawable(drawable: Drawable?, color: Int?): Drawable? {
        if (drawable == null || color == null) {
            return null
        }
        // mutate() gives the copy its own state, so the tint does not reach other drawables
        // sharing it. Without a constant state the original comes back untinted.
        val copy = drawable.constantState?.newDrawable()?.mutate() ?: return drawable
        copy.setTint(color)
        return copy
    }
}
