package ime.model.marker

import ime.model.text.TextTriple

/**
 * Receives the cloud lexicon's file info (URL, MD5, last uploading device) or a failure.
 */
interface LexiconUrlReceiver {
    fun onLexiconInfo(response: TextTriple)

    fun onFail(status: Int)
}
