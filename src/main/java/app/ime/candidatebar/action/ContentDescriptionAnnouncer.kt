package app.ime.candidatebar.action

import android.os.Bundle
import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar

class ContentDescriptionAnnouncer(
    private val bar: CandidateBar
) : AccessibilityDelegateCompat() {

    /**
     * Every action is announced, then gets the default handling. closeButton must be set first, or
     * this throws.
     */
    override fun performAccessibilityAction(
        host: View,
        action: Int,
        args: Bundle?
    ): Boolean {
        bar.closeButton!!.announceForAccessibility(bar.closeButton!!.contentDescription)
        return super.performAccessibilityAction(host, action, args)
    }
}
