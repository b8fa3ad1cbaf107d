/*
 * Registered as the singleton SyncManagerLocator service, it forwards recent-entry saves, loads
 * and raw reads to RecentHistory, and sync requests to SyncManager.trySync, keeping no state or
 * logic of its own.
 */
package app.ime.settings

import app.ime.setting.SyncManagerLocator
import com.xiaojinzi.component.anno.ServiceAnno
import lexicon.sync.RecentHistory
import lexicon.sync.SyncManager

@ServiceAnno(value = [SyncManagerLocator::class], singleTon = true)
class CacheServiceImpl : SyncManagerLocator {
    override fun saveRecent(key: String, jsonRaw: String?, timestamp: Long) {
        RecentHistory.saveRecent(key, jsonRaw, timestamp)
    }

    override fun loadRecent(key: String): String? {
        return RecentHistory.loadRecent(key)
    }

    override fun readRaw(key: String): String? {
        return RecentHistory.readRaw(key)
    }

    override fun trySync() {
        SyncManager.trySync(1, null)
    }
}
