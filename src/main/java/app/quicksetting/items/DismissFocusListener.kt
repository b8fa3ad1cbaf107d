package app.quicksetting.items

import android.view.ViewTreeObserver

/**
 * Every focus change drops pending MSG_SHOW_DIALOG messages; the dialog is dismissed only when
 * focus is lost while showing.
 */
class DismissFocusListener(private val dialog: TipDialog) : ViewTreeObserver.OnWindowFocusChangeListener {
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        dialog.handler.removeMessages(TipDialog.MSG_SHOW_DIALOG)
        if (!hasFocus && dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
