package app.boot

import app.ime.permission.PermissionListener
import com.vivo.ai.ime.IMEApp

class LocationReadyListener(private val app: IMEApp) : PermissionListener() {

    /**
     * Runs when location becomes ready, the gate IMEApp checks at start. Upgrade init always runs
     * before listener registration.
     */
    override fun onLocationChanged() {
        app.initUpgrade()
        app.registerListeners()
    }

}
