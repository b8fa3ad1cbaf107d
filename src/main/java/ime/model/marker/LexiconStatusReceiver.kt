package ime.model.marker

/**
 * Receives the failure of a lexicon status request (sync or clear).
 */
interface LexiconStatusReceiver {
    fun onFail(status: Int)
}
