/*
 * Declares one Int-mode request answered through ReportListener, backed by a lazily resolved
 * ServiceManager implementation.
 */
package module.api

import com.xiaojinzi.component.impl.service.ServiceManager
import app.report.callback.ReportListener

interface OfflineVoiceModule {
    fun requestDownload(mode: Int, callBack: ReportListener)

    companion object {
        val provider by lazy { ServiceManager.get(OfflineVoiceModule::class.java)!! }
    }
}
