/*
 * A link span in the permission dialog text. A tap grants through the listener's callback, closes
 * the dialog and then routes to the privacy policy screen. It draws in the supplied colour with no
 * underline.
 */
package app.permission

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.ime.permission.PermissionDialogListener
import com.vivo.ai.ime.permission.BasePermissionDialog
import com.xiaojinzi.component.impl.Router

internal class PrivacyPolicySpan(
    private val dialog: BasePermissionDialog,
    private val textColor: Int
) : ClickableSpan() {
    override fun onClick(v: View) {
        // dialog.clickListener must be non-null and a PermissionDialogListener, or the click
        // throws.
        val listener = dialog.clickListener!! as PermissionDialogListener
        val callback = listener.callback
        callback?.onGranted()
        listener.dialog.dismissDialog()
        Router.with()
            .hostAndPath("Setting/PrivacyPolicyActivity")
            .navigate()
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = textColor
        ds.isUnderlineText = false
    }
}
