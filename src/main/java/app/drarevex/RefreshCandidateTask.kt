/*
 * Posted by ClipboardListener for a stale clipboard candidate; it resets the presenter's commit
 * state only while its captured view is still the current panel view.
 */
package app.drarevex

import app.core.config.InputPanelImpl
import app.handwriting.CandidatePresenter
import app.ime.holder.TopBar
import app.ime.holder.ImePanelService

internal class RefreshCandidateTask(private val target: TopBar?) : Runnable {
    override fun run() {
        if (target == (ImePanelService.imePanel as InputPanelImpl).getPanelView()) {
            (target as CandidatePresenter).resetCommitState()
        }
    }
}
