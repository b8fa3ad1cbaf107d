/*
 * Passes each click first to PluginAgent, then to OneHandController.onButtonClick with the same
 * view.
 */
package app.keyboard.adjust

import android.view.View
import com.vivo.ai.ime.vcodeless.PluginAgent

/**
 * 点击监听：统一分发到 [OneHandController.onButtonClick]
 */
class BarClickListener(private val panel: OneHandController) : View.OnClickListener {
    override fun onClick(view: View) {
        PluginAgent.onClick(view)
        panel.onButtonClick(view)
    }
}
