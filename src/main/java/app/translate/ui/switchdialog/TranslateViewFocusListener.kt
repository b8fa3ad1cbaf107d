/*
 * Passes every focus change, gained or lost, to the translate view's applyFocusStyle, so its look
 * follows focus.
 */
package app.translate.ui.switchdialog

import android.view.View
import com.vivo.ai.ime.ui.panel.view.translate.view.TranslateView

class TranslateViewFocusListener(private val view: TranslateView) : View.OnFocusChangeListener {
   override fun onFocusChange(v: View?, hasFocus: Boolean) {
        view.applyFocusStyle(hasFocus)
    }
}
