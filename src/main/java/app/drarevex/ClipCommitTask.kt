/*
 * Runnable that commits copied clipboard text as a candidate tagged 2001, then sets the owning
 * ClipboardListener's sending flag.
 */
package app.drarevex

import app.core.config.InputPanelImpl
import app.handwriting.CandidatePresenter
import app.ime.holder.TopBar
import app.ime.holder.ImePanelService

internal class ClipCommitTask(
    private val owner: ClipboardListener,
    private val target: TopBar?,
    private val clipText: String
) : Runnable {
    override fun run() {
        // If the input panel's view has changed since the task was posted, nothing is committed.
        if (target == (ImePanelService.imePanel as InputPanelImpl).getPanelView()) {
            val presenter = target as CandidatePresenter
            presenter.commitWord(clipText, clipText, 2001)
            ClipboardListener.setSending(owner, true)
        }
    }
}
