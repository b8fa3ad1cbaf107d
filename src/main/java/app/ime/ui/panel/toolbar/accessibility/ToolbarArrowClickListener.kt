/*
 * Handles a click on the toolbar's down arrow. It reports the click to PluginAgent, sets the input
 * panel's input action to 0, then plays the sound and resets the skin for the
 * Tools_TopBar_ArrowDown style.
 */
package app.ime.ui.panel.toolbar.accessibility

import android.view.View
import app.core.config.InputPanelImpl
import app.ime.holder.ImePanelService
import app.ime.skin.ViewStyleFactory
import app.skin.ComponentFactory
import com.vivo.ai.ime.vcodeless.PluginAgent

class ToolbarArrowClickListener(private val panel: ToolbarPresenter) : View.OnClickListener {

    override fun onClick(v: View) {
        PluginAgent.onClick(v)
        val imePanelService = ImePanelService.imePanel as InputPanelImpl
        imePanelService.setInputAction(0)
        val styleFactory = ViewStyleFactory.getFactory().createStyleForContext(panel.context)
        val skinLoader = (styleFactory as ComponentFactory).createLoader("Tools_TopBar_ArrowDown")
        // The sound plays before the skin reset here, the reverse of performAction's order.
        skinLoader?.playSound()
        skinLoader?.resetSkin()
    }
}
