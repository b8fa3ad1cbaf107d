/*
 * On cancel, dismisses the stored ClipboardSelectDialog through its static helper instead of the
 * passed interface.
 */
package app.clipboard.ui

import android.content.DialogInterface
import com.vivo.ai.ime.setting.view.clipboard.ClipboardSelectDialog

class SelectDialogCancelListener(private val dialog: ClipboardSelectDialog) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        ClipboardSelectDialog.dismissDialog(this.dialog)
    }
}
