/*
 * Wraps the caller's callback for one sync run: on success it stores the time, clears the
 * first-sync flag, records the date if configured and resets forceSync, then forwards the result
 * either way.
 */
package lexicon.sync

import app.storage.KeyValueStore
import app.util3.AppConfig

class SyncCompleteHandler(val task: SyncTask) : SyncManager.SyncCallback {

    override fun onResult(success: Boolean) {
        if (success) {
            val now = System.currentTimeMillis()
            KeyValueStore.defaultStore.store.putLong("last_syn_time", now)
            KeyValueStore.defaultStore.store.putBoolean("is_first_syn", false)
            if (AppConfig.recordSyncDate) {
                RecentHistory.recordSyncDate(now)
            }
            if (SyncManager.forceSync) {
                SyncManager.forceSync = false
            }
        }
        task.callback?.onResult(success)
    }
}
