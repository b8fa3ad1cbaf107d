/*
 * Declares a query that takes a RequestElvoVelInfo and delivers its outcome through
 * ElvoVelCallback, with the implementation resolved lazily via ServiceManager.
 */
package module.api

import com.vivo.ai.ime.module.api.core.model.ElvoVelInfo
import com.xiaojinzi.component.impl.service.ServiceManager
import java.util.ArrayList
import java.util.Hashtable
import ime.cloud.request.RequestElvoVelInfo

interface ElvoVelModule {
    fun queryElvoVel(requestInfo: RequestElvoVelInfo, callback: ElvoVelCallback)


    companion object {
        val provider by lazy { ServiceManager.get(ElvoVelModule::class.java)!! }
    }

    /**
     * Both callbacks carry requestId, so replies can be matched to the query that produced them.
     */
    interface ElvoVelCallback {
        fun onResult(statusCode: Int, errorInfo: String, requestId: String)
        fun onWords(
            results: List<ElvoVelInfo>,
            relations: Hashtable<ElvoVelInfo, ArrayList<ElvoVelInfo>>,
            requestId: String
        )
    }

}
