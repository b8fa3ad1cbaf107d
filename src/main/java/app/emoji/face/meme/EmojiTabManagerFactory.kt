/*
 * Supplies the lazy initializer that builds the single EmojiTabManager instance.
 */
package app.emoji.face.meme

object EmojiTabManagerFactory : () -> EmojiTabManager {
    override fun invoke(): EmojiTabManager = EmojiTabManager()
}
