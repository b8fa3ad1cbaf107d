/*
 * Creates a new MemeTabManager on each call, so it can serve as a no-argument initializer such as
 * a lazy delegate.
 */
package app.emoji.face.meme

object MemeTabManagerFactory : Function0<MemeTabManager> {
    override fun invoke(): MemeTabManager {
        return MemeTabManager()
    }
}
