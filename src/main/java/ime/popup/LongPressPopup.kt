/*
 * Popup for a long-pressed key, shown as a padded, skinned layout whose child TextViews the caller
 * also keeps in textViews. Selection is shown through the pressed state: setSelectedIndex marks
 * only the view at that index as pressed. Background style and night mode are applied once, at
 * construction.
 */
package ime.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.ime.skin.ViewStyleFactory
import app.keyboard.layout.SoftKey
import app.skin.ComponentFactory
import app.skin.style.StyleRequest
import app.util3.DisplayUtils
import app.util3.NightModeUtils
import com.vivo.ai.ime.ui.R
import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout

class LongPressPopup(private val context: Context) : BasePopup(context) {
    var softKey: SoftKey? = null
    var lastIndex = 0
    @JvmField var selectedIndex = 0
    val contentLayout: SkinLinearLayout =
        LayoutInflater.from(context)
            .inflate(R.layout.common_soft_key_long_press_popup, null) as SkinLinearLayout
    val textViews = ArrayList<TextView>()
    var lastX: Float? = null
    private val paddingH = DisplayUtils.dpToPx(context, 7f)
    private val paddingV = DisplayUtils.dpToPx(context, 2f)

    init {
        contentLayout.setPadding(paddingH, paddingV, paddingH, paddingV)
        loadBackground()
        if (NightModeUtils.isNightModeEnabled()) {
            NightModeUtils.setViewNightMode(contentLayout, 0)
        }
    }

    /**
     * An index outside 0 until textViews.size leaves every view unpressed; for example, -1 clears
     * the selection.
     */
    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        var position = 0
        for (textView in textViews) {
            val isPressedEndabled = selectedIndex == position
            // Only views whose pressed state actually changes are written.
            if (isPressedEndabled != textView.isPressed) {
                textView.isPressed = isPressedEndabled
            }
            position++
        }
    }

    override fun getContentView(): View {
        return contentLayout
    }

    private fun loadBackground() {
        val styleFactory =
            ViewStyleFactory.ViewStyleFactoryHolder.getFactory()
                .createStyleForContext(context) as ComponentFactory
        (styleFactory.createLoader("LongPress_Hint_Bg") as StyleRequest).applyStyle(contentLayout)
    }

    fun selectLast() {
        // With an empty textViews list, both lastIndex and selectedIndex become -1.
        lastIndex = textViews.size - 1
        setSelectedIndex(textViews.size - 1)
    }
}
