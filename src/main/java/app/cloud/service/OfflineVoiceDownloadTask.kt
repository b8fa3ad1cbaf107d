/*
 * A Runnable that asks the owner's ModuleApp to download the offline voice model automatically
 * when it runs.
 */
package app.cloud.service

/** 离线模型下载*/
class OfflineVoiceDownloadTask(val owner: OfflineVoiceStateListener) : Runnable {

    override fun run() {
        owner.app.autoDownloadVoiceOfflineModel()
    }
}
