package app.boot

import app.ime.permission.PermissionListener
import com.vivo.ai.ime.IMEApp

class AppLifecycleCallback(private val app: IMEApp) : PermissionListener() {

    /**
     * Upgrade init always runs before listener registration.
     */
    override fun onReady() {
        IMEApp.callInitUpgrade(app)
        IMEApp.callRegisterListeners(app)
    }

}
