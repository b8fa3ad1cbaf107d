package app.ime.candidatebar.action

import android.view.View
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar
import com.vivo.ai.ime.vcodeless.PluginAgent

class ResetPageClickListener(
    private val bar: CandidateBar
) : View.OnClickListener {
    override fun onClick(v: View?) {
        PluginAgent.onClick(v)
        // Every click picks the bar's first candidate (index 0).
        bar.chooseCandidate(0)
    }
}
