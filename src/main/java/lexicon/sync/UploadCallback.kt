package lexicon.sync

import app.ime.core.api.ResultListener
import ime.model.marker.ImeMarkerD

class UploadCallback(val engine: ResultListener?, val callback: SyncManager.SyncCallback?) : ImeMarkerD {

    /**
     * Any failure status reports false to the callback.
     */
    override fun onFail(status: Int) {
        callback?.onResult(false)
    }
}
