/*
 * Carries one candidate update to the main thread. CandidatePresenter.updateCandidatesDispatched
 * builds it off the main thread with the serial it just assigned and posts it. run replays the
 * stored arguments into applyCandidatesIfCurrent, which discards them if a newer update was
 * dispatched in the meantime. Every field is set once in init and never changed.
 */
package app.handwriting

import com.vivo.ai.ime.module.api.core.model.WordInfo

class CandidateUpdateTask constructor(
    presenter: CandidatePresenter,
    candidates: ArrayList<WordInfo>?,
    tips: List<String>?,
    showPredictionOnly: Boolean,
    canClearAfterCommit: Boolean,
    shouldDerive: Boolean,
    requestId: Int
) : Runnable {
    private val presenter: CandidatePresenter
    private val candidates: ArrayList<WordInfo>?
    private val tips: List<String>?
    private val showPredictionOnly: Boolean
    private val canClearAfterCommit: Boolean
    private val shouldDerive: Boolean
    /**
     * The serial this update was given, which applyCandidatesIfCurrent compares with the
     * presenter's current serial to decide whether to apply it.
     */
    private val requestId: Int
    override fun run() {
        presenter.applyCandidatesIfCurrent(
            candidates,
            tips,
            showPredictionOnly,
            canClearAfterCommit,
            shouldDerive,
            requestId
        )
    }

    init {
        this.presenter = presenter
        this.candidates = candidates
        this.tips = tips
        this.showPredictionOnly = showPredictionOnly
        this.canClearAfterCommit = canClearAfterCommit
        this.shouldDerive = shouldDerive
        this.requestId = requestId
    }
}
