package ime.model.marker

/**
 * Receives the failure of a lexicon upload.
 */
interface ImeMarkerD {
    fun onFail(status: Int)
}
