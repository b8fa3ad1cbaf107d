package com.vivo.kb_external

import android.app.Application
import android.os.Handler
import android.os.Looper
import app.ime.service2.ExternalDeviceRunnable
import app.keyboard.bluetooth.BluetoothKeyboardManager
import com.xiaojinzi.component.anno.ModuleAppAnno
import com.xiaojinzi.component.application.IComponentApplication

/**
 * The external keyboard module ("KbExternal" host): starts watching input devices, and detects the
 * keyboard again whenever one is added or removed.
 */
@ModuleAppAnno
class ModuleApp : IComponentApplication, BluetoothKeyboardManager.ExternalDeviceListener {

    override fun onCreate(app: Application) {
        Handler(Looper.getMainLooper()).post(ExternalDeviceRunnable(this))
    }

    override fun onDestroy() {
        BluetoothKeyboardManager.getInstance().stop()
    }

    override fun onInputDeviceAdded() {
        BluetoothKeyboardManager.getInstance().detectExternalKeyboard()
    }

    override fun onInputDeviceRemoved() {
        BluetoothKeyboardManager.getInstance().detectExternalKeyboard()
    }
}
