package lexicon.sync

import ime.model.marker.ImeMarkerB

class LexiconFailCallback(val callback: SyncManager.SyncCallback) : ImeMarkerB {

    /**
     * Any failure status reports false to the wrapped callback.
     */
    override fun onFail(status: Int) {
        callback.onResult(false)
    }
}
