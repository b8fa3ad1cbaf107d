/*
 * Handles one accessibility action for the toolbar presenter. It announces the close-arrow string
 * through the presenter's arrowDown view, then sets the input panel's input action to 0.
 */
package app.ime.ui.panel.toolbar.accessibility

import android.os.Bundle
import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import app.core.config.InputPanelImpl
import app.ime.holder.ImePanelService
import com.vivo.ai.ime.ui.R

class ToolbarAccessibilityDelegate(private val panel: ToolbarPresenter) : AccessibilityDelegateCompat() {

    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        // Only action 64 is handled here. Every other action is passed to the base
        // delegate.
        if (action != 64) return super.performAccessibilityAction(host, action, args)
        panel.arrowDown.announceForAccessibility(
            panel.context.getResources().getString(R.string.close_arrow_down)
        )
        // The cast assumes imePanel is an InputPanelImpl; any other type throws
        // ClassCastException.
        val imePanelService = ImePanelService.imePanel as InputPanelImpl
        imePanelService.setInputAction(0)
        // Returning true reports the action as consumed.
        return true
    }
}
