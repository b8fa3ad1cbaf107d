package app.emoji.face.meme

/**
 * Told by MemeImageTask whether the meme image was saved, and where.
 */
interface EmojiFileCallback : UrlCallback {
    fun onFileSent(success: Boolean, path: String)
}
