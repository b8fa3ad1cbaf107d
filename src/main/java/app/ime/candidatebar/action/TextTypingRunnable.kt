/*
 * Reschedules itself on the bar's handler, reading and advancing the bar's searchIndex as the
 * cursor into pendingText.
 */
package app.ime.candidatebar.action

import app.core.config.InputPanelImpl
import app.ime.holder.ImePanelService
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar

// Commits the pending text one character per tick until it is used up.
class TextTypingRunnable(
    private val bar: CandidateBar
) : Runnable {

    override fun run() {
        if (bar.searchIndex < bar.pendingText.length) {
            (ImePanelService.imePanel as InputPanelImpl)
                .commitText(bar.pendingText[bar.searchIndex].toString())
            // For "ab" starting at 0, ticks commit "a" and "b" 100 ms apart, and a third tick
            // stops.
            bar.searchIndex++
            bar.handler.postDelayed(this, TEXT_COMMIT_DELAY)
        } else {
            bar.handler.removeCallbacks(this)
        }
    }

    private companion object {
        const val TEXT_COMMIT_DELAY = 100L
    }
}
