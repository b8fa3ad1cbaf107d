/*
 * Supplies an initializer that returns a new FaceTabManager on each invoke.
 */
package app.emoji.face.meme

object FaceTabManagerFactory : () -> FaceTabManager {
    override fun invoke(): FaceTabManager = FaceTabManager()
}
