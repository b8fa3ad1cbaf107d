package app.cloud.service

import app.cloud.sync.AccountSyncManager
import app.report.callback.ReportListener
import com.xiaojinzi.component.anno.ServiceAnno
import ime.model.marker.ImeMarkerA
import ime.model.marker.ImeMarkerB
import ime.model.marker.ImeMarkerD
import ime.model.marker.ImeMarkerC
import module.api.AccountModule
import module.theme.ThemeService

/**
 * This is a singleton AccountModule. Every call forwards to the theme service, which must be an
 * AccountSyncManager or the cast throws ClassCastException.
 */
@ServiceAnno(AccountModule::class, singleTon = true)
class CloudRequestService : AccountModule {
    override fun requestUpdate(callBack: ImeMarkerA) {
        (ThemeService.getThemeService() as AccountSyncManager).requestAccountInfo(callBack)
    }

    override fun requestConfig(callBack: ImeMarkerB) {
        (ThemeService.getThemeService() as AccountSyncManager).syncLexiconStatus(callBack)
    }

    override fun requestRecommend(callBack: ImeMarkerC) {
        (ThemeService.getThemeService() as AccountSyncManager).requestMemoryLexiconUrl(callBack)
    }

    override fun downloadFile(fileUrl: String, fileMd5: String, callBack: ReportListener) {
        (ThemeService.getThemeService() as AccountSyncManager).downloadMemoryLexicon(fileUrl, fileMd5, callBack)
    }

    /**
     * The data goes out through uploadMemoryLexicon.
     */
    override fun queryElvoVel(data: String, callBack: ImeMarkerD) {
        (ThemeService.getThemeService() as AccountSyncManager).uploadMemoryLexicon(data, callBack)
    }

}
