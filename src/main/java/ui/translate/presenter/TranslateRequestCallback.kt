/*
 * Returns a translate request's outcome to the presenter. On failure it posts the progress bar
 * hide and shows a toast chosen by code. On success it hides the bar directly and passes the
 * request and body to parseResponse.
 */
package ui.translate.presenter

import android.widget.Toast
import app.ime.base.KeyboardApp
import app.util3.ImeLog
import app.util3.ToastUtils
import com.vivo.ai.ime.ui.R
import app.translate.manager.TranslateCallback

internal class TranslateRequestCallback(
  private val listener: TranslateViewListener,
  private val request: String
) : TranslateCallback {

  /**
   * 404, 500, 502 and 503 show translate_error. For -1, a timeout exception name in the content
   * shows translate_error, an SSL peer exception name shows no_intenet_error_sometimes, and
   * anything else shows translate_error. Any other code, such as 401, shows
   * no_intenet_error_sometimes.
   */
  override fun onFailed(code: Int, content: String?) {
    ImeLog.d("TranslatePresent", "requestTranslate onFalied, code=$code content=$content")
    KeyboardApp.requireInstance().post(ProgressBarHideTask)
    val context = KeyboardApp.requireInstance()
    when (code) {
      404, 500, 502, 503 -> ToastUtils.showResToast(context, R.string.translate_error, Toast.LENGTH_SHORT)
      -1 -> when {
              content?.contains("java.net.SocketTimeoutException") == true -> ToastUtils.showResToast(context, R.string.translate_error, Toast.LENGTH_SHORT)
              content?.contains("javax.net.ssl.SSLPeerUnverifiedException") == true -> ToastUtils.showResToast(context, R.string.no_intenet_error_sometimes, Toast.LENGTH_SHORT)
              else -> ToastUtils.showResToast(context, R.string.translate_error, Toast.LENGTH_SHORT)
            }
      else -> ToastUtils.showResToast(context, R.string.no_intenet_error_sometimes, Toast.LENGTH_SHORT)
    }
  }

  override fun onSuccess(code: Int, content: String?) {
    TranslatePresenter.translateView?.setProgressBar(false)
    ImeLog.d("TranslatePresent", "requestTranslate onSuccess, code=$code content=$content")
    listener.presenter.parseResponse(request, code, content)
  }
}
