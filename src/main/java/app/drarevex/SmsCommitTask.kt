/*
 * Runnable that commits the SMS code held by SmsCodeManager to the candidate presenter, tagged
 * 2002, and then sets smsCodeShowing.
 */
package app.drarevex

import app.core.config.InputPanelImpl
import app.handwriting.CandidatePresenter
import app.ime.holder.TopBar
import app.ime.holder.ImePanelService

internal class SmsCommitTask(
    private val state: SmsCodeManager,
    private val target: TopBar?,
    private val label: String
) : Runnable {
    override fun run() {
        // smsInfo is read when the task runs, not when it is posted; a null code or a replaced
        // panel view makes the task do nothing.
        if (state.smsInfo.code != null &&
            target == (ImePanelService.imePanel as InputPanelImpl).getPanelView()
        ) {
            val id = state.smsInfo.id
            val body = state.smsInfo.body
            // The label is prefixed to the code for the combined text, while the bare code is
            // passed separately.
            val combined = label + state.smsInfo.code
            val code = state.smsInfo.code!!
            (target as CandidatePresenter).commitMsmWord(id, body, combined, code, 2002)
            state.smsCodeShowing = true
        }
    }
}
