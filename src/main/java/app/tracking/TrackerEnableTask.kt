package app.tracking

import app.ime.permission.PermissionListener
import com.vivo.vcode.TrackerConfig

class TrackerEnableTask : PermissionListener() {

    /**
     * Called through PermissionListener; switches tracking on.
     */
    override fun enableTracking() {
        TrackerConfig.setTrackerEnable(true)
    }
}
