package ime.model.marker

/**
 * Receives the failure of a lexicon status request (sync or clear).
 */
interface ImeMarkerB {
    fun onFail(status: Int)
}
