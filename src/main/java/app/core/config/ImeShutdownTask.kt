/*
 * Tears down service-wide helpers. It removes the service's device state listener and releases the
 * location manager and kill manager with the app. When the account SDK returns an instance, it
 * also unregisters an accounts listener from it.
 */
package app.core.config

import account.client.VivoMeltaZa
import app.devicestate.DeviceStateManager
import app.devicestate.KillMyselfManager
import app.ime.location.JoviLocationManager
import com.vivo.ai.ime.main.IMEModule
import com.vivo.ai.ime.main.IMEService

class ImeShutdownTask(val imeService: IMEService) : Runnable {
    override fun run() {
        DeviceStateManager.getInstance().removeListener(IMEService.getDeviceStateListener(imeService))
        JoviLocationManager.getInstance().release(IMEModule.requireApp())
        KillMyselfManager.getInstance().release(IMEModule.requireApp())
        VivoMeltaZa.getInstance(imeService.getBaseContext())?.unRegistBBKAccountsUpdateListener(EmptyAccountsListener)
    }
}
