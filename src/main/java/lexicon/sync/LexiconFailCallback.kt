/*
 * Reports every lexicon status failure, whatever its status code, as an unsuccessful sync.
 */
package lexicon.sync

import ime.model.marker.LexiconStatusReceiver

class LexiconFailCallback(val callback: SyncManager.SyncCallback) : LexiconStatusReceiver {

    override fun onFail(status: Int) {
        callback.onResult(false)
    }
}
