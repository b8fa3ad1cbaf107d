/*
 * Stores a MemeCacheModel in one file under the app cache directory using Java object
 * serialization, and reads it back. saveCache overwrites the file and reports success as a
 * boolean. loadCache never throws for missing, unreadable or incompatible data; it returns an
 * empty model instead. One shared instance is created lazily through MemeCacheFactory.
 */
package app.emoji.face.meme

import android.content.Context
import com.vivo.ai.ime.emoji.face.model.MemeCacheModel
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class MemeCache {
    /**
     * Returns false on any write failure; the finally block still closes the stream, which also
     * closes the file stream it wraps.
     */
    fun saveCache(context: Context, model: MemeCacheModel): Boolean {
        var oos: ObjectOutputStream? = null
        try {
            val file = File(context.cacheDir, CACHE_FILE)

            oos = ObjectOutputStream(FileOutputStream(file))
            oos.writeObject(model)
            oos.flush()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            try {
                oos?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return true
    }

    fun loadCache(context: Context): MemeCacheModel {
        val data = context.cacheDir?.let {
            File(it, CACHE_FILE).takeIf {
                it.exists()
            }
        }
        // A null cache directory or an absent file gives a fresh empty model without opening
        // anything.
        data ?: return MemeCacheModel()
        var ois: ObjectInputStream? = null
        return try {
            ois = ObjectInputStream(FileInputStream(data))
            (ois.readObject() as? MemeCacheModel) ?: MemeCacheModel()
        } catch (e: FileNotFoundException) {
            MemeCacheModel()
        } catch (e: Exception) {
            e.printStackTrace()

            // A class-version mismatch means the stored bytes can't be read by the current
            // MemeCacheModel class, so the file is deleted and the next load takes the empty path.
            if(e is InvalidClassException){
                data?.delete()
            }

            return MemeCacheModel()
        } finally {
            try {
                ois?.close()
            } catch (ignore: Exception) {
            }
        }
    }

    companion object {
        private const val CACHE_FILE = "meme.cache"
        @get:JvmName("lazyInstance")
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED, MemeCacheFactory)
        fun getInstance() = instance
    }
}
