/*
 * Chooses, from the server's lexicon info, between downloading and then uploading, or uploading
 * directly; a failed info request ends the sync as unsuccessful.
 */
package lexicon.sync

import app.util3.ImeLog
import app.util3.SystemUtils
import ime.model.marker.LexiconUrlReceiver
import ime.model.text.TextTriple

class LexiconInfoCallback(val callback: SyncManager.SyncCallback?) : LexiconUrlReceiver {

    override fun onLexiconInfo(response: TextTriple) {
        val fileName = response.first
        val url = response.second
        val imei = response.third

        // Downloads only if all three fields are non-empty and either the id differs from this
        // device's or no sync has succeeded yet.
        if (fileName.length > 0 && url.length > 0 && imei.length > 0 && (imei != SystemUtils.getVaid() || SyncManager.isFirstSync())) {
            SyncManager.downloadLexicon(fileName, url, callback)
        } else {
            SyncManager.uploadLexicon(null, callback)
        }
    }

    override fun onFail(status: Int) {
        ImeLog.debug("SyncManager", " getMemoryLexiconUrlAndIMEI failed: $status ")
        callback?.onResult(false)
    }
}
