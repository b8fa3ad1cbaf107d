/*
 * Unregisters the dialog's close receiver each time the permission dialog is dismissed, whatever
 * caused the dismissal.
 */
package app.permission

import android.content.DialogInterface
import com.vivo.ai.ime.permission.BasePermissionDialog

internal class DismissListener(private val dialog: BasePermissionDialog) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        this.dialog.unregisterCloseReceiver()
    }
}
