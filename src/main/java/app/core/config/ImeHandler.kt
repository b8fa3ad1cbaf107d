/*
 * Handles input-update messages on the given looper. For the message id the service reports, it
 * snapshots the surrounding text, current selection and input connection, and works out whether
 * the selection changed. It then passes old and new selection to InputPresentManager and finally
 * stores the new selection as the old one.
 */
package app.core.config

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.ime.holder.SurroundingTextSnapshot
import com.vivo.ai.ime.main.IMEService

class ImeHandler(val imeService: IMEService, looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        // Messages with any other what value are ignored.
        if (msg.what == imeService.getInputMessageId()) {
            val ic = imeService.getCurrentInputConnection()
            val snapshot = SurroundingTextSnapshot(
                imeService.getSurroundingText(),
                IMEService.getSelectionStart(imeService),
                IMEService.getSelectionEnd(imeService),
                ic
            )
            // Old and current selections are compared here, before the old values are overwritten
            // below.
            val changed = IMEService.isSelectionChanged(
                imeService,
                imeService.getSurroundingText(),
                IMEService.getOldSelectionStart(imeService),
                IMEService.getOldSelectionEnd(imeService),
                IMEService.getSelectionStart(imeService),
                IMEService.getSelectionEnd(imeService)
            )
            InputPresentManager.getInstance().onUpdateSelection(
                IMEService.getOldSelectionStart(imeService),
                IMEService.getOldSelectionEnd(imeService),
                IMEService.getSelectionStart(imeService),
                IMEService.getSelectionEnd(imeService),
                imeService.getSurroundingText(),
                changed,
                snapshot
            )
            // This must follow onUpdateSelection. Updating the old values first would make the
            // reported old selection equal the new one, for example old 3..3 and new 5..5 would
            // both read 5..5.
            IMEService.setOldSelectionEnd(imeService, IMEService.getSelectionEnd(imeService))
            IMEService.setOldSelectionStart(imeService, IMEService.getSelectionStart(imeService))
        }
    }
}
