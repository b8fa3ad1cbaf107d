/*
 * Runnable that resets a candidate presenter's commit state, but only if the view it was built
 * with is still the input panel's current view.
 */
package app.drarevex

import app.core.config.InputPanelImpl
import app.handwriting.CandidatePresenter
import app.ime.holder.TopBar
import app.ime.holder.ImePanelService

internal class ImeRefreshTask(private val target: TopBar?) : Runnable {
    override fun run() {
        if (target == (ImePanelService.imePanel as InputPanelImpl).getPanelView()) {
            (target as CandidatePresenter).resetCommitState()
        }
    }
}
