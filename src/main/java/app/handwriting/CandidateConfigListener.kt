/*
 * Applies config changes to the shared CandidatePresenter. With gamePhrase set, it re-measures and
 * re-lays out the candidate bar and refreshes the toolbar model. With dismissDialog set, it closes
 * the bar's dialog, and both can happen in one call.
 */
package app.handwriting

import app.ime.layout.PanelBoundsListener
import app.ime.state.ImeConfig

class CandidateConfigListener constructor(presenter: CandidatePresenter) :
    PanelBoundsListener {
    private val candidatePresenter: CandidatePresenter = presenter
    override fun apply(imeConfig: ImeConfig) {
        if (imeConfig.imeFlags.gamePhrase) {
            candidatePresenter.candidateBar?.updateLayoutSizes()
            candidatePresenter.candidateBar?.requestLayout()
            candidatePresenter.layoutHolder?.updateModel(candidatePresenter.inputActive, false)
        }
        if (imeConfig.imeFlags.dismissDialog) {
            candidatePresenter.candidateBar?.hideDialog()
        }
    }
}
