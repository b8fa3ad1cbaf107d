/*
 * Starts service-wide helpers. The device state listener is added and the kill manager initialized
 * every time. Location init and account listener registration run only if the permission manager
 * already reports location or network ready.
 */
package app.core.config

import account.client.VivoMeltaZa
import app.devicestate.DeviceStateManager
import app.devicestate.KillMyselfManager
import app.ime.location.JoviLocationManager
import app.ime.permission.PermissionManager
import com.vivo.ai.ime.main.IMEModule
import com.vivo.ai.ime.main.IMEService

class ImeStartupTask(val imeService: IMEService) : Runnable {
    override fun run() {
        DeviceStateManager.getInstance().addListener(IMEService.getDeviceStateListener(imeService))
        KillMyselfManager.getInstance().init(IMEModule.requireApp())
        // Without location permission now, location init can still happen later through
        // ModuleStartTask, which ServiceLifecycleCallback posts when location is granted.
        if (PermissionManager.Holder.INSTANCE.isLocationReady) {
            JoviLocationManager.getInstance().init(IMEModule.requireApp())
        }
        if (PermissionManager.Holder.INSTANCE.isNetworkReady) {
            val sdk = VivoMeltaZa.getInstance(imeService.getBaseContext())
            sdk?.registBBKAccountsUpdateListener(AccountSyncListener(sdk))
        }
    }
}
