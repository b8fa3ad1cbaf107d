package app.ime.switchmap

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.vivo.ai.ime.main.dialog.PermissionRectifyDialog

/** The privacy policy link of the consent dialog: closes it and opens the policy page. */
class PrivacyPolicySpan(private val dialog: PermissionRectifyDialog, private val textColor: Int) : ClickableSpan() {
    override fun onClick(widget: View) {
        PermissionRectifyDialog.openPageAndDismiss(dialog, "Setting/PrivacyPolicyActivity")
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = textColor
        ds.isUnderlineText = false
    }
}
