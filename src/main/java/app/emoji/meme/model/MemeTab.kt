/*
 * Describes one meme panel tab: a text tab with a name, or an image tab with a drawable. It also
 * carries its tag id, load status, face list, and the colors, backgrounds and typeface used to
 * draw it. Construction binds it to the bottom-item style. onBind then replaces the resource
 * defaults with the style's values whenever the loader supplies an attribute.
 */
package app.emoji.meme.model

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import app.ime.skin.StyleBindable
import app.ime.skin.StyleLoader
import app.input.mapping.CommonUtils
import app.skin.style.StyleRequest
import com.vivo.ai.ime.kb.emoji.R
import media.cache.DefaultFont
import media.cache.MediaCache
import java.io.Serializable

class MemeTab(
    var name: String?,
    var drawable: Drawable? = null
) : StyleBindable.StyleBinder(), Serializable {
    companion object {
        const val Text = 0
        const val Image = 1
    }

    var isSelected: Boolean = false
    var updateTime = 0
    /**
     * A value of -1 marks a tab with no remote tag; the manager skips such tabs when loading and
     * when building tabs.
     */
    var tagId: Number = -1
    /**
     * Computed once on first access, so later changes to name or tagId do not change it. For
     * example, "cat" with 12 gives "cat12", and a null name with the default gives "null-1".
     */
    val key by CommonUtils.lazy { name + tagId }
    var loadStatus = LoadStatus.NO_MORE_DATA
    var stringList: List<String> = ArrayList()
    var faceList: ArrayList<FaceItem> = ArrayList()

    // Text color
    var color = MediaCache.getInstance().getColor(R.color.setting_item_text_color)

    // Text color when selected
    var colorSelected = MediaCache.getInstance().getColor(R.color.color_theme)

    var mTypeFace: Typeface = DefaultFont.getTypeface()

    // Background
    var backgroundColor: Drawable =
        MediaCache.getInstance().getResourceDrawable(R.color.transparent)


    // Background when selected
    var backgroundColorSelected: Drawable =
        MediaCache.getInstance().getResourceDrawable(R.color.color_face_selected)


    override fun onBind(styleId: String, styleLoader: StyleLoader) {
        val style = (styleLoader as StyleRequest).styleAttribute
        if (style != null) {
            color = style.getmTextColor()
            colorSelected = style.getmTextColorPress()
            backgroundColor =
                MediaCache.getInstance().createStyledDrawable(
                    0, style.backgroundColor, style
                )
            backgroundColorSelected =
                MediaCache.getInstance().createStyledDrawable(
                    0, style.backgroundColorPress, style
                )
            mTypeFace =
                MediaCache.getInstance().loadTypeface(
                    style.fontFamilyPath
                )
                    ?: DefaultFont.getTypeface()
        }
    }

    fun getType(): Int {
        return if (drawable != null) Image else Text
    }

    /**
     * Kotlin runs initializers in textual order, so every default above is set before bind runs.
     */
    init {
        // Applies the style registered for the face keyboard's bottom items
        bind("Face_Keyboard_BottomItem")
    }
}
