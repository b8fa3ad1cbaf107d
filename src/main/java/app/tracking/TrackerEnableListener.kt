package app.tracking

import app.ime.permission.PermissionListener
import com.vivo.vcode.TrackerConfig

class TrackerEnableListener : PermissionListener() {

    /**
     * Called by PermissionManager when the network permission becomes ready; switches tracking on.
     */
    override fun onNetworkChanged() {
        TrackerConfig.setTrackerEnable(true)
    }
}
