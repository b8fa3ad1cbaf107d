package module.api

import com.xiaojinzi.component.impl.service.ServiceManager
import app.report.callback.ReportListener
import ime.model.marker.ImeMarkerA
import ime.model.marker.ImeMarkerB
import ime.model.marker.ImeMarkerC
import ime.model.marker.ImeMarkerD

interface AccountModule {
    fun requestUpdate(callBack: ImeMarkerA)

    fun requestConfig(callBack: ImeMarkerB)

    fun requestRecommend(callBack: ImeMarkerC)

    fun downloadFile(fileUrl: String, fileMd5: String, callBack: ReportListener)

    fun queryElvoVel(data: String, callBack: ImeMarkerD)

    companion object {
        val provider by lazy {
            // The lookup runs on first use; if it throws, the next access retries.
            ServiceManager.get(
                AccountModule::class.java
            )!!
        }
    }

}
