package module.api

import com.xiaojinzi.component.impl.service.ServiceManager
import app.report.callback.ReportListener
import ime.model.marker.ImeMarkerA
import ime.model.marker.ImeMarkerB
import ime.model.marker.ImeMarkerC
import ime.model.marker.ImeMarkerD

interface AccountModule {
    fun requestAccountInfo(callBack: ImeMarkerA)

    fun syncLexiconStatus(callBack: ImeMarkerB)

    fun requestMemoryLexiconUrl(callBack: ImeMarkerC)

    fun downloadFile(fileUrl: String, fileMd5: String, callBack: ReportListener)

    fun uploadMemoryLexicon(data: String, callBack: ImeMarkerD)

    companion object {
        val provider by lazy {
            // The lookup runs on first use; if it throws, the next access retries.
            ServiceManager.get(
                AccountModule::class.java
            )!!
        }
    }

}
