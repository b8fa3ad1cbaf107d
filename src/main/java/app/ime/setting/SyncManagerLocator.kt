/*
 * Declares keyed storage of recent raw strings with timestamps plus a sync trigger, and looks up
 * its implementation once through ServiceManager on first getService.
 */
package app.ime.setting

import com.xiaojinzi.component.impl.service.ServiceManager

/** interface SyncManagerLocator */
interface SyncManagerLocator {
    fun saveRecent(key: String, jsonRaw: String?, timestamp: Long)
    fun loadRecent(key: String): String?
    fun readRaw(key: String): String?
    fun trySync()

    /** SyncManagerHolder */
    companion object SyncManagerHolder {
        private val syncSetting by lazy {
            ServiceManager.get(SyncManagerLocator::class.java)!!
        }

        fun getService(): SyncManagerLocator {
            return syncSetting
        }
    }

}
