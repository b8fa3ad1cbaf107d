/*
 * A Runnable that starts one sync run and routes its result through SyncCompleteHandler.
 */
package lexicon.sync

class SyncTask(val callback: SyncManager.SyncCallback?) : Runnable {

    override fun run() {
        SyncManager.fetchLexiconInfo(SyncCompleteHandler(this))
    }
}
