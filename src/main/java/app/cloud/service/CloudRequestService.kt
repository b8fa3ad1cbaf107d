/*
 * Maps the account module interface onto the lexicon requester. The theme service is fetched
 * afresh on every call, so no reference to it is held between calls.
 */
package app.cloud.service

import app.ime.layout.ScreenUtil
import app.lexicon.request.impl.LexiconRequester
import app.report.callback.ReportListener
import com.xiaojinzi.component.anno.ServiceAnno
import ime.model.marker.AccountInfoReceiver
import ime.model.marker.LexiconStatusReceiver
import ime.model.marker.LexiconUploadReceiver
import ime.model.marker.LexiconUrlReceiver
import module.api.AccountModule

/**
 * This is a singleton AccountModule. Every call forwards to the theme service, which must be a
 * LexiconRequester or the cast throws ClassCastException.
 */
@ServiceAnno(AccountModule::class, singleTon = true)
class CloudRequestService : AccountModule {
    override fun requestAccountInfo(callBack: AccountInfoReceiver) {
        (ScreenUtil.getThemeService() as LexiconRequester).requestAccountInfo(callBack)
    }

    override fun syncLexiconStatus(callBack: LexiconStatusReceiver) {
        (ScreenUtil.getThemeService() as LexiconRequester).syncLexiconStatus(callBack)
    }

    override fun requestMemoryLexiconUrl(callBack: LexiconUrlReceiver) {
        (ScreenUtil.getThemeService() as LexiconRequester).requestMemoryLexiconUrl(callBack)
    }

    /**
     * The URL and MD5 are handed unchanged to the memory lexicon download, and the listener gets
     * its report from there.
     */
    override fun downloadFile(fileUrl: String, fileMd5: String, callBack: ReportListener) {
        (ScreenUtil.getThemeService() as LexiconRequester).downloadMemoryLexicon(fileUrl, fileMd5, callBack)
    }

    /**
     * The data string goes to the memory lexicon upload, not to a query call, and the upload
     * receiver gets the answer.
     */
    override fun queryElvoVel(data: String, callBack: LexiconUploadReceiver) {
        (ScreenUtil.getThemeService() as LexiconRequester).uploadMemoryLexicon(data, callBack)
    }

}
