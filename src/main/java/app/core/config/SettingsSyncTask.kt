/*
 * Asks the sync manager's cache service to try a settings sync, but only when PermissionManager
 * reports the network ready.
 */
package app.core.config

import app.ime.permission.PermissionManager
import app.ime.setting.SyncManagerLocator
import app.ime.settings.CacheServiceImpl

internal object SettingsSyncTask : Runnable {
    override fun run() {
        // Only network readiness is checked, not NetworkUtils.isConnected.
        if(PermissionManager.Holder.INSTANCE.isNetworkReady()) {
            (SyncManagerLocator.getService() as CacheServiceImpl).trySync()
        }
    }
}
