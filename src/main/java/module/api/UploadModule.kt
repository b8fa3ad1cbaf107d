/*
 * Declares clearing by an Int type with an optional listener, served by an implementation resolved
 * lazily through ServiceManager.
 */
package module.api

import com.xiaojinzi.component.impl.service.ServiceManager
import app.report.callback.ReportListener

interface UploadModule {
    fun clearByType(type: Int, listener: ReportListener?)


    companion object {
        val provider by lazy { ServiceManager.get(UploadModule::class.java)!! }
    }

    enum class UploadType(code:Int) {
        ACCOUNT_MEMORY_SYNC(0),
        VOICE_MEMORY_UPLOAD(1)
    }
}
