/*
 * Registered as a singleton KbExternalModule service that hands out a new ExternalPresent per call
 * and delegates keyboard checks to the Bluetooth keyboard manager.
 */
package app.ime.service2

import app.ime.holder.InputPresent
import app.keyboard.bluetooth.BluetoothKeyboardManager
import ime.app.keyboard.KbExternalModule
import com.xiaojinzi.component.anno.ServiceAnno

@ServiceAnno(KbExternalModule::class, singleTon = true)
class ExternalModuleImpl : KbExternalModule {
    override fun createPresent(): InputPresent {
        return ExternalPresent()
    }

    override fun checkExternalKeyboard(detect: Boolean): Boolean {
        // When detect is true, an active detection runs; when false, only the current connected
        // state is read.
        return if (detect) BluetoothKeyboardManager.getInstance()!!
            .detectExternalKeyboard() else BluetoothKeyboardManager.getInstance()!!
            .isExternalKeyboardConnected()!!
    }

}
