/*
 * Dismisses the dialog as soon as its window loses focus, after first dropping any pending 10031
 * message on the dialog's handler.
 */
package app.translate.ui.switchdialog

import android.view.ViewTreeObserver

class DialogWindowFocusListener(private val dialog: TranslateTypeSwitchDialog) :
    ViewTreeObserver.OnWindowFocusChangeListener {

   override fun onWindowFocusChanged(hasFocus: Boolean) {
        TranslateTypeSwitchDialog.getHandler(dialog).removeMessages(10031)
        if (!hasFocus && dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
