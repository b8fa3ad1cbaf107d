package app.ime.switchmap

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.vivo.ai.ime.main.dialog.PermissionRectifyDialog

/** The user agreement link of the consent dialog: closes it and opens the agreement page. */
class UserPolicySpan(private val dialog: PermissionRectifyDialog, private val textColor: Int) : ClickableSpan() {
    override fun onClick(widget: View) {
        PermissionRectifyDialog.openPageAndDismiss(dialog, "Setting/UserPolicyActivity")
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = textColor
        ds.isUnderlineText = false
    }
}
