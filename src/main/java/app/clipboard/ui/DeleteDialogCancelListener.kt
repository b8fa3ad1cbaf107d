/*
 * On cancel, dismisses the stored ClipboardDeleteDialog through its static helper rather than
 * through the passed interface.
 */
package app.clipboard.ui

import android.content.DialogInterface
import com.vivo.ai.ime.setting.view.clipboard.ClipboardDeleteDialog

class DeleteDialogCancelListener(private val dialog: ClipboardDeleteDialog) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        ClipboardDeleteDialog.dismissDialog(this.dialog)
    }

}
