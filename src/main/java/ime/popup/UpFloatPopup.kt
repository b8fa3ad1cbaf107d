/*
 * Popup showing one key character in a skinned text view, with a QuoteAlignSpan over the whole
 * text. show(SoftKey, String, String?) only loads the text and per-key state; it does not place
 * the popup or change its visibility. Placement and visibility come from BasePopup's showAt or
 * show(). downX, downY, moved and pressed hold touch state that callers set.
 */
package ime.popup

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.ime.skin.ViewStyleFactory
import app.keyboard.layout.SoftKey
import app.skin.ComponentFactory
import app.skin.style.StyleRequest
import app.util3.DisplayUtils
import app.util3.NightModeUtils
import app.ime.base.KeyboardApp
import com.vivo.ai.ime.ui.R
import com.vivo.ai.ime.ui.skin.view.SkinTextView

class UpFloatPopup(private val context: Context) : BasePopup(context) {
    var swipeThreshold = 0
    var text: String = ""
    var hintText: String? = null
    val textView = LayoutInflater.from(context).inflate(R.layout.common_soft_key_popup, null) as SkinTextView
    var softKey: SoftKey? = null
    var downX = 0f
    var downY = 0f
    var moved = false
    var pressed = false

    init {
        // Load style configuration
        val styleFactory =
            ViewStyleFactory.ViewStyleFactoryHolder.getFactory()
                .createStyleForContext(context) as ComponentFactory
        val styleRequest = styleFactory.createLoader("UpFloat_Hint_Text") as StyleRequest
        styleRequest.applyStyle(textView)
        if (NightModeUtils.isNightModeEnabled()) {
            NightModeUtils.setViewNightMode(textView, 0)
        }
    }

    fun setSpannableText(s: String?) {
        val spannableText = SpannableString(s)
        // The span covers 0 to length with INCLUSIVE_EXCLUSIVE flags, so text inserted at the
        // start would join it.
        spannableText.setSpan(
            QuoteAlignSpan(),
            0,
            spannableText.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        textView.setText(spannableText, TextView.BufferType.SPANNABLE)
    }

    override fun getContentView(): View {
        return textView
    }

    val isSwipedLeft: Boolean
        get() = downX < -swipeThreshold

    fun show(softKey: SoftKey, keyChar: String, hint: String?) {
        setSpannableText(keyChar)
        this.softKey = softKey
        text = keyChar
        hintText = hint
        // Only moved is reset for each new key; pressed, downX and downY keep their previous
        // values.
        moved = false
    }

    companion object {
        /**
         * Typed null constant, readable from Java as a static field.
         */
        @JvmField val NONE: UpFloatPopup? = null
        /**
         * Computed once, from the app instance, when the companion is first initialized.
         */
        private val POPUP_PADDING =
            DisplayUtils.dpToPx(KeyboardApp.requireInstance(), 10f)
        @JvmStatic fun getPopupPadding(): Int {
            return POPUP_PADDING
        }
    }
}
