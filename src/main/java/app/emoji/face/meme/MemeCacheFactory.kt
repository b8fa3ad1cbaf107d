/*
 * Supplies the no-argument initializer that MemeCache passes to lazy to create its single
 * instance.
 */
package app.emoji.face.meme

object MemeCacheFactory : Function0<MemeCache> {
    override fun invoke(): MemeCache {
        return MemeCache()
    }
}
