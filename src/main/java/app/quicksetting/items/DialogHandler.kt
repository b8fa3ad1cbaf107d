/*
 * Runs messages on the looper it is given and closes the current TipDialog when a MSG_DISMISS
 * arrives; it ignores every other code, including MSG_SHOW_DIALOG.
 */
package app.quicksetting.items

import android.os.Handler
import android.os.Looper
import android.os.Message

class DialogHandler(
    looper: Looper
) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        if (msg.what == TipDialog.MSG_DISMISS) {
            TipDialog.dismissCurrent()
        }
    }
}
