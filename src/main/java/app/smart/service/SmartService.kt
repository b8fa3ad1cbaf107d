/*
 * The companion returns a fixed app name and the implementation registered with ServiceManager.
 * The holder object looks the implementation up on the first getService call, and that call throws
 * if none is registered.
 */
package app.smart.service

import android.app.Application
import com.xiaojinzi.component.impl.service.ServiceManager

interface SmartService {
    fun init(application: Application)

    fun clearCache()

    companion object SmartHolder {
        private val appName = "VivoSmart"

        fun getAppName() : String {
            return appName
        }

        fun getService(): SmartService {
            return SmartServiceHolder.service
        }

        private object SmartServiceHolder {
            val service = ServiceManager.get(SmartService::class.java)!!
        }
    }
}
