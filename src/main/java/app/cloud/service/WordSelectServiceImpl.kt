/*
 * Implements the offline voice module by passing each download request, with its mode and
 * ReportListener, to the OfflineDownloader logic manager from the registry.
 */
package app.cloud.service

import app.http.portal.LogicManagerRegistry
import app.offline.callback.OfflineDownloader
import app.report.callback.ReportListener
import com.xiaojinzi.component.anno.ServiceAnno
import module.api.OfflineVoiceModule

@ServiceAnno(value = [OfflineVoiceModule::class], singleTon = true)
class WordSelectServiceImpl : OfflineVoiceModule {

    override fun requestDownload(mode: Int, callBack: ReportListener) {
        val logicManager: OfflineDownloader =
            LogicManagerRegistry.SingletonHolder.INSTANCE.getLogicManager(OfflineDownloader::class.java)
        // mode is forwarded as given, and this class keeps no state between calls.
        logicManager.requestDownload(mode, callBack)
    }
}
