/*
 * Starts an automatic offline-voice download once, when the network is ready and connected, the
 * auto_update_offline_voice flag is set and all loaders have finished.
 */
package app.core.config

import app.ime.permission.PermissionManager
import app.voice.service.VoiceService
import app.network.NetworkUtils
import app.storage.KeyValueStore
import app.thread.LoaderHandler
import app.util3.ImeLog
import app.voice.present.VoiceOfflineServiceImpl
import com.vivo.ai.ime.main.IMEService
import java.lang.ref.WeakReference

/**
 * 离线语音升级检测
 */
internal class OfflineVoiceUpdateTask(
    private val imeService: IMEService?,
    private val imeServiceRef: WeakReference<IMEService?>
) : Runnable {
    override fun run() {
        if(PermissionManager.Holder.INSTANCE.isNetworkReady() && NetworkUtils.isConnected(imeService)) {
            // The nullable imeService is used only for the connectivity check. The download needs
            // the service still held by the weak reference, so if it is gone the task exits and
            // leaves the flag as it is.
            val service = imeServiceRef.get() ?: return
            val keyValueStore = KeyValueStore.getDefaultStore()
            val isAutoUpdateOfflineVoice =
                keyValueStore.store
                    .getBoolean("auto_update_offline_voice", false)
            if (isAutoUpdateOfflineVoice && LoaderHandler.getInstance().isAllLoaded) {
                ImeLog.info("IMEService","startOfflineVoiceUpdate auto download")
                // The flag is cleared before the download starts, so a later run will not start it
                // again, whatever this download's outcome.
                keyValueStore.store
                    .setBoolean("auto_update_offline_voice", false)
                (VoiceService.getService() as VoiceOfflineServiceImpl).startDownload(service,
                    VoiceService.DownloadState.DOWNLOAD_AUTO, null)
            }
        }
    }
}
