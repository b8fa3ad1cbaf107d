/*
 * Supplies the lazy initializer that builds the single EmojiPanelManager instance.
 */
package app.emoji.face.meme

object EmojiPanelFactory : () -> EmojiPanelManager {
    override fun invoke(): EmojiPanelManager = EmojiPanelManager()
}
