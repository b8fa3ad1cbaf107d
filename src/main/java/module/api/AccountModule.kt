/*
 * Declares account requests that report back through callback objects, with the implementation
 * fetched lazily from ServiceManager.
 */
package module.api

import com.xiaojinzi.component.impl.service.ServiceManager
import app.report.callback.ReportListener
import ime.model.marker.AccountInfoReceiver
import ime.model.marker.LexiconStatusReceiver
import ime.model.marker.LexiconUrlReceiver
import ime.model.marker.LexiconUploadReceiver

interface AccountModule {
    fun requestAccountInfo(callBack: AccountInfoReceiver)

    fun syncLexiconStatus(callBack: LexiconStatusReceiver)

    fun requestMemoryLexiconUrl(callBack: LexiconUrlReceiver)

    fun downloadFile(fileUrl: String, fileMd5: String, callBack: ReportListener)

    fun queryElvoVel(data: String, callBack: LexiconUploadReceiver)

    companion object {
        val provider by lazy {
            // The lookup runs on the first read of provider and the result is cached; if no
            // implementation is registered, !! throws NullPointerException.
            ServiceManager.get(
                AccountModule::class.java
            )!!
        }
    }

}
