/*
 * Passes each click to PluginAgent, then to KeyboardAdjustPanel.onButtonClick, which dispatches on
 * the view id.
 */
package app.keyboard.adjust

import android.view.View
import com.vivo.ai.ime.vcodeless.PluginAgent

/**
 * 调节面板按钮统一点击分发
 */
class AdjustClickListener(private val panel: KeyboardAdjustPanel) : View.OnClickListener {
    override fun onClick(view: View) {
        PluginAgent.onClick(view)
        panel.onButtonClick(view)
    }
}
