/*
 * Keeps the translate view in step with the editor's text. Each edit switches the confirm button
 * between cancel and confirm, caps the text at 1500 characters and, while the editor has focus,
 * re-arms a 300 ms debounced 1001 translation message. After each edit the whole text is also
 * committed to the view.
 */
package app.translate.ui.switchdialog

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.util3.ImeLog
import app.util3.ToastUtils
import com.vivo.ai.ime.ui.R
import com.vivo.ai.ime.ui.panel.view.translate.view.TranslateView

class TranslateTextWatcher(private val view: TranslateView) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        ImeLog.debug("TranslateView", "afterTextChanged")
        // Each change passes the full editor text to the view, including the empty text left after
        // a clear.
        view.commitText(editable.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        ImeLog.debug("TranslateView", "beforeTextChanged")
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Empty text relabels the button as cancel, hides the spinner and clear views, and makes
        // the button clickable. Any text shows the confirm label and makes the button unclickable.
        when (TranslateView.getEditor(view).text.toString()) {
            "" -> {
                TranslateView.getConfirmView(view).text =
                        view.context.getString(R.string.translate_cancel)
                TranslateView.getProgressBar(view).visibility = View.INVISIBLE
                TranslateView.getClearView(view).visibility = View.INVISIBLE
                view.setConfirmClickable(true)
            }
            else -> {
                TranslateView.getConfirmView(view).text =
                        view.context.getString(R.string.translate_confirm)
                view.setConfirmClickable(false)
            }
        }

        // Longer text is cut back. For 1520 characters, delete(1500, 1520) removes the last 20.
        // Editing the Editable calls this watcher again with 1500 characters, so the check then
        // passes.
        if (TranslateView.getEditor(view).text?.length!! > 1500) {
            ToastUtils.showResToast(view.context, R.string.translate_tip_over, 0)
            TranslateView.getEditor(view).text?.delete(1500, TranslateView.getEditor(view).text?.length!!)
        }
        // Each edit drops the pending 1001 and reposts it, so a request fires 300 ms after the
        // last keystroke, and only while the editor has focus.
        if (TranslateView.getEditor(view).hasFocus()) {
            // debounce the translation request
            TranslateView.getUiHandler(view).removeMessages(1001)
            TranslateView.getUiHandler(view).sendEmptyMessageDelayed(1001, 300)
        }
    }
}
