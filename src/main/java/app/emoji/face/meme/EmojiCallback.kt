package app.emoji.face.meme

/**
 * Passed to MemeTabManager loads: onLoadStarted when a request goes out, onLoaded when the load
 * is over, whether or not it succeeded.
 */
interface EmojiCallback {
    fun onLoaded()
    fun onLoadStarted()
}
