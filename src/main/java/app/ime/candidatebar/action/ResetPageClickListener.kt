package app.ime.candidatebar.action

import android.view.View
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar
import com.vivo.ai.ime.vcodeless.PluginAgent

class ResetPageClickListener(
    private val bar: CandidateBar
) : View.OnClickListener {
    override fun onClick(v: View?) {
        PluginAgent.onClick(v)
        // Every click returns the bar to page 0.
        bar.resetPage(0)
    }
}
