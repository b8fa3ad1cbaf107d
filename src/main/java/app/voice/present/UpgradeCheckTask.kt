/*
 * On the heavy-work handler, asks the offline voice provider to request a download for the
 * manager's current model version, reporting through the manager's listener.
 */
package app.voice.present

import app.cloud.service.WordSelectServiceImpl
import app.voice.offline.download.OfflineDownloadManager
import module.api.OfflineVoiceModule

object UpgradeCheckTask : Runnable {

    override fun run() {
        (OfflineVoiceModule.provider as WordSelectServiceImpl).requestDownload(OfflineDownloadManager.getInstance().modelVersionCode, OfflineDownloadManager.getInstance().downloadListener)
    }

}
