package app.drarevex

import app.core.config.InputPanelImpl
import app.handwriting.CandidatePresenter
import app.ime.holder.TopBar
import app.ime.holder.ImePanelService

internal class SmsSaveTask(
    private val state: SmsCodeManager,
    private val target: TopBar?,
    private val label: String
) : Runnable {
    override fun run() {
        // The code and panel are checked when the task runs, not when it was posted.
        if (SmsCodeManager.getSmsInfo(state).code != null &&
            target == (ImePanelService.imePanel as InputPanelImpl).getPanelView()
        ) {
            val id = SmsCodeManager.getSmsInfo(state).id
            val body = SmsCodeManager.getSmsInfo(state).body
            // The shown text is the label followed by the code, so label "Code: " and code "4821"
            // give "Code: 4821".
            val combined = label + SmsCodeManager.getSmsInfo(state).code
            val code = SmsCodeManager.getSmsInfo(state).code!!
            (target as CandidatePresenter).commitMsmWord(id, body, combined, code, 2002)
            SmsCodeManager.setSmsCodeShowing(state, true)
        }
    }
}
