/*
 * Runs when a download is started: it passes the manager's current model version and download
 * listener to the provider's requestDownload.
 */
package app.voice.present

import app.cloud.service.WordSelectServiceImpl
import app.voice.offline.download.OfflineDownloadManager
import module.api.OfflineVoiceModule

object UpgradeRequestTask : Runnable {

    override fun run() {
        (OfflineVoiceModule.provider as WordSelectServiceImpl).requestDownload(OfflineDownloadManager.getInstance().modelVersionCode,
                OfflineDownloadManager.getInstance().downloadListener)
    }

}
