package app.picture.download

import app.error.map.LorlaLioDownloadCallback
import app.util3.ImeLog
import io.reactivex.functions.Consumer

/**
 * Logs a failed save and calls onError; the listener must be an LorlaLioDownloadCallback.
 */
class CopyErrorConsumer<T>(private val downloadTask: DownloadTask) : Consumer<T> {
    override fun accept(t: T) {
        val throwable = t as Throwable
        ImeLog.error("PictureDownload", "copy data fail $throwable")
        (downloadTask.listener as LorlaLioDownloadCallback).onError()
    }
}
