/*
 * Handles the result of downloading the server's lexicon file: a 200 response hands the downloaded
 * content to SyncManager.uploadLexicon as the old data, and any other outcome reports failure to
 * the callback.
 */
package lexicon.sync

import app.report.callback.ReportListener
import app.util3.ImeLog

class DownloadCallback(val callback: SyncManager.SyncCallback?) : ReportListener {

    override fun onFailure(status: Int, content: String?) {
        ImeLog.debug("SyncManager", " downloadMemoryLexicon failed: $status   $content")
        callback?.onResult(false)
    }

    override fun onSuccess(status: Int, content: String?) {
        ImeLog.debug("SyncManager", "downloadMemoryLexicon success: $status   $content")
        if (status == 200) {
            SyncManager.uploadLexicon(content, callback)
        } else {
            callback?.onResult(false)
        }
    }
}
