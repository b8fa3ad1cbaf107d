package app.ime.candidatebar.action

import app.ime.layout.PanelBoundsListener
import app.ime.state.ImeConfig
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar

class ConfigChangeListener(
    private val bar: CandidateBar
) : PanelBoundsListener {
    override fun apply(config: ImeConfig) {
        // Nothing happens unless the flags changed; layout sizes are recomputed before the margins
        // and buttons are laid out again.
        if (config.imeFlags.changed) {
            bar.updateLayoutSizes()
            bar.updateLayoutMargins()
        }
    }
}
