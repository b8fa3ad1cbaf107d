/*
 * When run, starts the Bluetooth keyboard manager, then registers the ModuleApp as its
 * external-device listener.
 */
package app.ime.service2

import app.keyboard.bluetooth.BluetoothKeyboardManager
import com.vivo.kb_external.ModuleApp

class ExternalDeviceRunnable(private val app: ModuleApp) : Runnable {
    override fun run() {
        BluetoothKeyboardManager.getInstance()!!.start()
        BluetoothKeyboardManager.getInstance()!!.setExternalDeviceListener(app)
    }
}
