/*
 * Reacts to charging changes by scheduling an offline voice model download on the operation
 * handler. This happens only when the device starts charging, offline voice is neither enabled nor
 * triggered, and the network is ready.
 */
package app.cloud.service

import app.devicestate.DeviceStateManager
import app.ime.permission.PermissionManager
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl
import app.calendar.lunar.ImeUtils
import app.storage.KeyValueStore
import com.vivo.ai.ime.operation.ModuleApp

class OfflineVoiceStateListener(internal val app: ModuleApp) : DeviceStateManager.StateListenerAdapter() {

    override fun onChargingChanged(charging: Boolean) {
        // Only a switch to charging acts. Each such event posts its own task five seconds later,
        // and nothing removes earlier ones, so repeated events can queue several downloads.
        if (charging) {
            val setting = ImeSettingLocator.getService() as SettingsServiceImpl
            val useOffParam = setting.getBooleanSetting("useOffLineVoice")
            val store = KeyValueStore.defaultStore.store

            val triggerOff = store.getBoolean("triggerOffLineVoice", false)

            // 未启用且未触发离线语音时，延迟下载离线模型
            if (!useOffParam && !triggerOff && PermissionManager.Holder.INSTANCE.isNetworkReady) {
                ImeUtils.getOperationHandler().postDelayed(OfflineVoiceDownloadTask(this), 5000L)
            }
        }
    }
}
