/*
 * Runnable that first applies the app model configuration. Only if the handwrite-update flag in
 * the settings store is set does it then initialize handwriting with DirectBootManager's storage
 * context. Both steps use the AppConfigSettingLocator service cast to AppConfigSettingImpl.
 */
package app.boot

import app.devicestate.DirectBootManager
import app.handwrite.input.HandWriteViewFactory
import app.ime.setting.AppConfigSettingLocator
import app.ime.settings.AppConfigSettingImpl
import app.util3.ImeLog
import com.vivo.ai.ime.IMEApp
import ime.app.handwrite.VivoHandWriteModule

class InitHwModelTask(private val app: IMEApp) : Runnable {

    override fun run() {
        (AppConfigSettingLocator.getService() as AppConfigSettingImpl).applyAppModelConfig()
        val appSettings = AppConfigSettingLocator.getService() as AppConfigSettingImpl
        // A missing key reads as false, so handwriting is not initialized.
        if (appSettings.settingStore.kv.getBoolean(appSettings.handWriteUpdateKey, false)) {
            ImeLog.info(IMEApp.TAG, "IVivoHandWrite initHwModel")
            val context = DirectBootManager.INSTANCE.storageContext(app)
            (VivoHandWriteModule.handWriteModule as HandWriteViewFactory).initHandWrite(context)
        }
    }
}
