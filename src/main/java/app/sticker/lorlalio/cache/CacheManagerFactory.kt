/*
 * Supplies new DefaultCacheManager instances and serves as the initializer for the lazy singleton
 * in DefaultCacheManager.
 */
package app.sticker.lorlalio.cache

object CacheManagerFactory: Function0<DefaultCacheManager> {
    override fun invoke(): DefaultCacheManager {
        return DefaultCacheManager()
    }
}
