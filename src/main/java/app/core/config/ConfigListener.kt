/*
 * Reacts to a new ImeConfig only while the keyboard is shown: the candidate view re-applies its
 * config, and when imeConfig.imeFlags.changed is set, the composing panel's updateRunnable is
 * posted on its own handler 50 ms later.
 */
package app.core.config

import com.vivo.ai.ime.main.IMEService
import app.ime.layout.PanelBoundsListener
import app.ime.state.ImeConfig
import app.composing.ComposingController

class ConfigListener(private val service: IMEService) : PanelBoundsListener {

    override fun apply(imeConfig: ImeConfig) {
        if (this.service.isKeyboardShown()) {
            val candidateView = this.service.getCandidateView()
            candidateView.applyConfig()
            if (imeConfig.imeFlags.changed) {
                val panel = ComposingController.panel
                if (panel != null) {
                    panel.handler.postDelayed(panel.updateRunnable, 50L)
                }
            }
        }
    }
}
