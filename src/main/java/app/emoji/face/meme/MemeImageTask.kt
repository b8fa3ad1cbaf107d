/*
 * Downloads one meme image through Glide, places it under the tab manager's picture directory and
 * reports the resulting path to the callback. The file name is the MD5 of the URL plus the
 * extension of its last path segment, so a repeated request for one URL reuses the existing file
 * instead of copying again. run blocks until the download completes, so it must run off the main
 * thread.
 */
package app.emoji.face.meme

import app.emoji.face.listener.SendFileCallback
import app.ime.base.KeyboardApp
import app.util3.FileUtils
import app.util3.ImeLog
import digest.Md5Util
import com.bumptech.glide.Glide
import java.io.File

class MemeImageTask(private val tabManager: MemeTabManager, private val url: String, private val callback:UrlCallback) : Runnable {
    override fun run() {
        // The callback must also implement SendFileCallback. The cast sits outside the try, so a
        // failed cast is never reported through onFileSent.
        val callback = callback as SendFileCallback
        try {
            // Request the original size, delivered on the calling thread
            val target = Glide.with(KeyboardApp.requireInstance()).downloadOnly().load(url).submit()
            val file = target.get()

            if (file == null) {
                callback.onFileSent(success = false, path = "")
                return
            }

            val path = "${tabManager.getPictureDir()}${File.separator}${Md5Util.md5(
                url
            )}.${FileUtils.getFileExtension(url.substringAfterLast('/'))}"
            ImeLog.debug("MEME", "imagePath: $path  ;   ${file.absolutePath}")
            if (FileUtils.isFile(path)) {
                callback.onFileSent(success = true, path = path)
            } else {
                val copyOk = FileUtils.copyFile(
                    file.absolutePath, path
                )
                callback.onFileSent(success = copyOk, path = path)
            }
        } catch (e: Exception) {
            // Any download or copy exception is reported as failure with an empty path.
            callback.onFileSent(success = false, path = "")
        }
    }
}
