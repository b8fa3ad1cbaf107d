/*
 * Runs the translate view's deferred work on a looper. Message 1001 reads the editor text and,
 * when the network is connected, asks the view's listener to translate it with the view's current
 * type. Message 1002 resets a stored flag. TranslateTextWatcher posts 1001 with a 300 ms debounce.
 */
package app.translate.ui.switchdialog

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import app.network.NetworkUtils
import app.storage.KeyValueStore
import app.ime.base.KeyboardApp
import app.util3.ImeLog
import app.util3.ToastUtils
import com.vivo.ai.ime.ui.R
import com.vivo.ai.ime.ui.panel.view.translate.view.TranslateView
import ui.translate.presenter.TranslateViewListener

class TranslateHandler(private val view: TranslateView, looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            1001 -> {
                val sourceText =
                    TranslateView.getEditor(view).text.toString()

                // Non-empty text shows the spinner and hides the clear button while the request
                // runs; empty text leaves both as they are.
                if (sourceText.isNotEmpty()) {
                    TranslateView.getProgressBar(view).visibility = View.VISIBLE
                    TranslateView.getClearView(view).visibility = View.INVISIBLE
                }

                // The request is sent even for empty text; only the spinner swap depends on the
                // text.
                if (NetworkUtils.isConnected(view.context)) {
                    (TranslateView.getViewListener(view) as TranslateViewListener).requestTranslate(
                        sourceText, view.getTranslateType()
                    )

                    ImeLog.debug(
                        "TranslateView",
                        "mTranslateInputView.text:" + TranslateView.getEditor(view).text
                    )
                } else {
                    // Offline, the spinner swap is undone so the clear button comes back, and a
                    // toast reports the missing connection.
                    if (sourceText.isNotEmpty()) {
                        TranslateView.getProgressBar(view).visibility = View.INVISIBLE
                        TranslateView.getClearView(view).visibility = View.VISIBLE
                    }

                    ToastUtils.showResToast(KeyboardApp.requireInstance(), R.string.no_intenet_error, 0)
                }
            }
            1002 -> {
                // Writes 0 under translate_is_form_close in the default store.
                KeyValueStore.defaultStore.putInt("translate_is_form_close", 0)
            }
        }
    }
}
