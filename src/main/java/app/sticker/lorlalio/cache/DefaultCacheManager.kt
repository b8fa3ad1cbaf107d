/*
 * Stores and retrieves MemeResponse objects on disk, keyed by a hash of the request prompt, using
 * Java serialization inside a DiskLruCache in the app's external cache directory. The cache handle
 * lives in the companion, so every instance shares it. Both construction and clear go through
 * ensureCache, which reopens the cache when it is absent or closed. Reads go through an
 * ObjectInputStream that rejects classes outside a short list of package prefixes.
 */
package app.sticker.lorlalio.cache

import app.ime.base.KeyboardApp
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl
import app.sticker.meme.MemeResponse
import app.util3.ImeLog
import com.jakewharton.disklrucache.DiskLruCache
import digest.Md5Util
import java.io.File
import java.io.InputStream
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectStreamClass
import java.io.ObjectOutputStream
import java.io.OutputStream

class DefaultCacheManager {
    fun ensureCache() {
        // Reopens only when the shared handle is missing or closed, so constructing several
        // managers reuses one open cache.
        if (null == diskLruCache || diskLruCache!!.isClosed) {
            val externalCache = KeyboardApp.requireInstance().externalCacheDir
            var cacheFilePath =
                externalCache?.absolutePath + "/response/"
            val cacheDir = File(cacheFilePath)
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            cacheFilePath = cacheDir.absolutePath
            // The server version from settings is passed as the DiskLruCache app version, so when
            // it differs from the one recorded in the journal the existing entries are discarded;
            // each entry holds one value, and the total is capped at 50 * 1024 * 1024 = 52,428,800
            // bytes.
            diskLruCache = DiskLruCache.open(
                File(cacheFilePath),
                getServerVersion(),
                1,
                50 * 1024 * 1024.toLong()
            )
        }
    }

    fun clear() {
        ImeLog.debug(TAG, "delete")
        // closes the cache and removes all of its files
        diskLruCache?.delete()
        // ensureCache sees the now closed handle and opens a new, empty cache in the same
        // directory, so later saves and loads keep working.
        ensureCache()
    }

    fun saveCache(lorlaLioModel: MemeResponse, prompt: String): Boolean {
        var outputStream: OutputStream? = null
        var objectOutputStream: ObjectOutputStream? = null
        var editor: DiskLruCache.Editor? = null
        try {
            // an empty prompt is stored under a fixed fallback key
            val promptStr: String = if (prompt == "") {
                "fdfeoanvalebenaz41038f3o31ml"
            } else {
                prompt
            }

            // The key is Md5Util.md5 of the prompt, and loadCache derives it the same way, so the
            // two must change together; edit returns null while another edit of that key is open,
            // which falls through to return false.
            diskLruCache?.let { cache ->
                cache.edit(Md5Util.md5(promptStr))?.also {
                    editor = it
                    outputStream = it.newOutputStream(0)
                    objectOutputStream = ObjectOutputStream(outputStream)
                    objectOutputStream!!.writeObject(lorlaLioModel)
                    it.commit()
                    diskLruCache?.flush()
                    ImeLog.debug(TAG, "save cache success $promptStr")
                    // This return leaves saveCache itself, because let and also are inline, and
                    // the finally block still closes the streams.
                    return true
                }
            }
        } catch (e: Exception) {
            ImeLog.error(TAG, e.toString())
            try {
                // An uncommitted edit would keep the key locked against further edits, so it is
                // aborted, and any error from the abort is ignored.
                editor?.abortUnlessCommitted()
            } catch (ignored: Exception) {
            }
        } finally {
            outputStream?.close()
            objectOutputStream?.close()
        }
        return false
    }


    fun loadCache(prompt: String): MemeResponse? {
        var objectInputStream: ObjectInputStream? = null
        var inputStream: InputStream? = null
        try {
            val promptStr: String = if (prompt == "") {
                "fdfeoanvalebenaz41038f3o31ml"
            } else {
                prompt
            }

            diskLruCache?.apply {
                val snapshot = get(Md5Util.md5(promptStr))
                // A missing entry yields null before any stream is opened.
                snapshot ?: return null
                inputStream = snapshot.getInputStream(0)
                objectInputStream = cacheObjectInputStream(inputStream)
                ImeLog.debug(TAG, "get cache success $promptStr")
                // A deserialization failure, a wrong type or a rejected class is caught below and
                // reported as null, the same as a miss.
                return objectInputStream!!.readObject() as MemeResponse
            }
        } catch (e: java.lang.Exception) {
            ImeLog.error(TAG, e.toString())
        } finally {
            inputStream?.close()
            objectInputStream?.close()
        }
        return null
    }

    private fun cacheObjectInputStream(input: InputStream?): ObjectInputStream =
        object : ObjectInputStream(input) {
            override fun resolveClass(desc: ObjectStreamClass): Class<*> {
                val name = desc.name
                val element = if (name.startsWith("[")) {
                    name.trimStart('[').removePrefix("L").removeSuffix(";")
                } else {
                    name
                }
                // Single-letter names are primitive array elements and pass; any other class must
                // start with one of CACHE_CLASS_PREFIXES, so java.util.ArrayList resolves while a
                // class from any other package aborts the read.
                if (element.length > 1 && CACHE_CLASS_PREFIXES.none { element.startsWith(it) }) {
                    throw InvalidClassException(name, "unexpected class in response cache")
                }
                return super.resolveClass(desc)
            }
        }

    fun getServerVersion(): Int {
        return (ImeSettingLocator.getService() as SettingsServiceImpl).getIntSetting("rt_picture_server_version")
    }

    /**
     * Only writes the setting; the open cache keeps its old version until ensureCache reopens it,
     * for example after clear.
     */
    fun setServerVersion(version: Int) {
        (ImeSettingLocator.getService() as SettingsServiceImpl).setIntSetting("rt_picture_server_version", version)
    }

    init {
        ensureCache()
    }

    companion object {
        private const val TAG = "DefaultCacheManager"

        private val CACHE_CLASS_PREFIXES = listOf("app.sticker.meme.", "java.lang.", "java.util.")

        var diskLruCache: DiskLruCache? = null

        /**
         * The synchronized lazy runs CacheManagerFactory once, on first access to instance, so
         * every caller of instance shares one manager.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, CacheManagerFactory)
        val instance: DefaultCacheManager by instanceLazy
    }
}
