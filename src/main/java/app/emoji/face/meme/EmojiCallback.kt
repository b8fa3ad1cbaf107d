package app.emoji.face.meme

/**
 * Passed to MemeTabManager loads to report whether a load succeeded or failed.
 */
interface EmojiCallback {
    fun onSuccess()
    fun onFailure()
}
