package ime.model.marker

/**
 * Receives the failure of a lexicon upload.
 */
interface LexiconUploadReceiver {
    fun onFail(status: Int)
}
