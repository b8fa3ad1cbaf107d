/*
 * Main-looper handler that turns a 100 message into dismissal of whichever switch dialog is
 * currently shown.
 */
package app.translate.ui.switchdialog

import android.os.Handler
import android.os.Looper
import android.os.Message

class DialogHandler(looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        // 100: dismiss request
        if (msg.what == 100) {
            TranslateTypeSwitchDialog.dismissIfShowing()
        }
    }
}
