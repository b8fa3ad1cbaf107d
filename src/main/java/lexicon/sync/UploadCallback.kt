/*
 * Receives the upload outcome; a failure with any status code ends the sync as unsuccessful.
 */
package lexicon.sync

import app.ime.core.api.ResultListener
import ime.model.marker.LexiconUploadReceiver

class UploadCallback(val engine: ResultListener?, val callback: SyncManager.SyncCallback?) : LexiconUploadReceiver {

    override fun onFail(status: Int) {
        callback?.onResult(false)
    }
}
