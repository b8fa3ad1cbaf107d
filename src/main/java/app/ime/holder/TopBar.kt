package app.ime.holder

/**
 * Marker type; onUpdateSelection casts it to CandidatePresenter.
 */
interface TopBar {
}
