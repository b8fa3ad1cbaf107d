/*
 * Declares one upload call that takes a ReportEntry and a ListenerMarker, backed by an
 * implementation resolved lazily through ServiceManager.
 */
package module.api

import app.report.model.ReportEntry
import com.xiaojinzi.component.impl.service.ServiceManager
import ime.model.listener.ListenerMarker

interface BadcaseModule{
    fun uploadBadcase(param: ReportEntry, callback: ListenerMarker)

    companion object {
        val provider by lazy { ServiceManager.get(BadcaseModule::class.java)!! }
    }
}
