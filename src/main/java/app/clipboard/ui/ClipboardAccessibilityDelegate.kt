/*
 * Makes accessibility focus on the clipboard panel's back and delete controls run their actions,
 * so a screen-reader user triggers them just by focusing them. Back calls showList when the detail
 * view is showing, and otherwise calls handleBack on the navigation service. Delete calls
 * showDeleteDialog with the detail text when detail is showing, and with null from the list.
 */
package app.clipboard.ui

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.AccessibilityDelegateCompat
import app.core.config.InputPresentManager
import app.ime.holder.ImeNavService
import com.vivo.ai.ime.setting.view.clipboard.ClipboardView

class ClipboardAccessibilityDelegate(private val view: ClipboardView)
    : AccessibilityDelegateCompat() {
    /**
     * Focus on a control triggers its action: the description is announced first, then back or
     * delete runs. Other actions go to the default handler.
     */
    override fun performAccessibilityAction(host: View?, action: Int, args: Bundle?): Boolean {
        when (action) {
            AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS -> {
                val description = host?.contentDescription
                if (description != null) {
                    host?.announceForAccessibility(description)
                }

                //Back button
                if (host == view.backLayout) {
                    //Go back to list view
                    if (ClipboardView.isDetailVisible(view)) {
                        view.showList()
                        return true
                    }

                    // The navigation service is cast to InputPresentManager, so a different
                    // implementation throws ClassCastException here.
                    val nav: InputPresentManager = ImeNavService.imeNav as InputPresentManager
                    nav.handleBack()
                    return true
                }

                //Delete button
                if (host == view.deleteLayout) {
                    //Delete text
                    var text: String? = null
                    if (ClipboardView.isDetailVisible(view)) {
                        text = view.detailView.text.toString()
                    }
                    view.showDeleteDialog(text)
                }
                // Focus is reported as handled for every host, including hosts that are neither
                // back nor delete, once the description has been announced.
                return true
            }
            else -> return if (host != null) super.performAccessibilityAction(host, action, args) else false
        }
    }
}
