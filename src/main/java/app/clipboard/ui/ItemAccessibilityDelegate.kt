/*
 * Makes accessibility focus on a clipboard cell announce the clip's text and, when a listener was
 * set, commit that text through the IME panel service. Focus is always reported as handled, and
 * other actions go to the default handling.
 */
package app.clipboard.ui

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.AccessibilityDelegateCompat
import app.ime.holder.ImePanelService

class ItemAccessibilityDelegate(
    private val holder: ClipboardAdapter.ClipViewHolder,
    private val item: ClipData,
    private val listener: ClipboardAdapter.ItemListener?
) : AccessibilityDelegateCompat() {
    override fun performAccessibilityAction(host: View?, action: Int, args: Bundle?): Boolean {
        return when (action) {
            AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS -> {
                host?.announceForAccessibility(item.content)
                listener?.let {
                    holder.adapterPosition

                    //Send ime to commit text directly
                    ImePanelService.imePanel.commitText(item.content)
                }
                true
            }
            else -> super.performAccessibilityAction(host, action, args)
        }
    }
}
