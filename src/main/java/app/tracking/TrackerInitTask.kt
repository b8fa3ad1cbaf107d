/*
 * Initializes the tracker with reporting switched off, registers the app's permission listener,
 * then turns reporting on right away only when the network is already ready.
 */
package app.tracking

import com.vivo.ai.ime.analysis.ModuleApp
import com.vivo.vcode.TrackerConfig
import app.ime.permission.PermissionManager

class TrackerInitTask(private val app: ModuleApp) : Runnable {

    override fun run() {
        TrackerConfig.setTrackerEnable(false)
        TrackerConfig.init(ModuleApp.getApp(), false)
        TrackerConfig.setStopImei()
        TrackerConfig.setStopEmmcid()
        PermissionManager.Holder.INSTANCE.addListener(app.mPermission)
        if (PermissionManager.Holder.INSTANCE.isNetworkReady()) {
            TrackerConfig.setTrackerEnable(true)
        }
    }
}
