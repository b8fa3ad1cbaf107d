/*
 * Declares two requests that report through ReportListener, served by an implementation that
 * ServiceManager resolves on the first read of provider.
 */
package module.api

import com.xiaojinzi.component.impl.service.ServiceManager
import app.report.callback.ReportListener

interface MemeModule {
    fun fetchTags(callBack: ReportListener)

    fun requestTagWords(tagId: Number, page: Int, limit: Int, callBack: ReportListener)

    companion object {
        val provider by lazy { ServiceManager.get(MemeModule::class.java)!! }
    }
}
