/*
 * A Runnable that calls startQuery and then autoDownloadVoiceOfflineModel on the owner's app, in
 * that order.
 */
package app.cloud.service

/** 开始查询并下载离线语音模型 */
class StartQueryTask(val owner: StartQueryListener) : Runnable {

    override fun run() {
        owner.app.startQuery()
        owner.app.autoDownloadVoiceOfflineModel()
    }
}
