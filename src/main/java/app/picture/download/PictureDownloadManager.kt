/*
 * Hands sticker items to DownloadTask and gives that task the source of each item. download
 * creates a fresh name holder and posts the task to the heavy-work handler. The task then calls
 * getItemPath, which for URL items blocks on a Glide download and returns its file path, or an
 * empty string on failure. The companion holds one lazily built manager and the run counter tasks
 * use to time cache trims.
 */
package app.picture.download

import app.calendar.lunar.ImeUtils
import app.ime.base.KeyboardApp
import app.sticker.meme.MemeResponse.Companion.ItemType
import app.sticker.meme.MemeResponse.MemeItem
import app.util3.ImeLog
import com.bumptech.glide.Glide
import kotlin.jvm.internal.Ref
import java.io.File

class PictureDownloadManager {
    interface DownloadListener {
        fun onSuccess(path: String)
        fun onError()
    }

    companion object {
        /**
         * SYNCHRONIZED means concurrent first reads build only one manager.
         */
        private val lazyInstance by lazy(
            LazyThreadSafetyMode.SYNCHRONIZED,
            PictureManagerInitializer
        )
        val instance: PictureDownloadManager
            get() = lazyInstance

        fun getItemPath(instance: PictureDownloadManager, item: MemeItem): String? {
            return instance.resolveItemPath(item)
        }

        var count = 0
    }


    fun download(item: MemeItem, downloadListener: DownloadListener) {
        var fileName = Ref.ObjectRef<String>()
        fileName.element = ""

        ImeUtils.getHeavyWorkHandler().post(DownloadTask(this, item, fileName, downloadListener))
    }

    // Local cached file path for URL items (fetched through Glide), the raw data otherwise
    private fun resolveItemPath(item: MemeItem): String? {
        return if (item.type == ItemType.URL) {
            val file: File
            try {
                val futureTarget = Glide.with(KeyboardApp.requireInstance())
                    .downloadOnly()
                    .load(item.url)
                    .submit()
                file = futureTarget.get()
            } catch (e: Exception) {
                ImeLog.error("PictureDownload",  "error $e")
                return ""
            }
            file.absolutePath
        } else {
            item.data
        }
    }
}
