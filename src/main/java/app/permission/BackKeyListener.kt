/*
 * Treats the back key on the permission dialog as consent: the listener's onGranted callback runs
 * if present, and then the dialog is dismissed.
 */
package app.permission

import android.content.DialogInterface
import android.view.KeyEvent
import app.ime.permission.PermissionDialogListener
import com.vivo.ai.ime.permission.BasePermissionDialog

internal class BackKeyListener(private val dialog: BasePermissionDialog) :
    DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
        // A repeatCount of 0 skips the auto-repeat events sent while the key is held down.
        if (keyCode == KeyEvent.KEYCODE_BACK && 0 == event.repeatCount) {
            val listener = this.dialog.clickListener!! as PermissionDialogListener
            val callback = listener.callback
            callback?.onGranted()
            listener.dialog.dismissDialog()
        }
        // Returning false leaves the event unconsumed, so the dialog's default key handling still
        // runs.
        return false
    }
}
