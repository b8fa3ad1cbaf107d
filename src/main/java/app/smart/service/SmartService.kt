package app.smart.service

import com.xiaojinzi.component.impl.service.ServiceManager

interface SmartService {
    companion object SmartHolder {
        private val appName = "VivoSmart"

        fun getAppName() : String {
            return appName
        }

        fun getService(): SmartService {
            return SmartServiceHolder.service
        }

        /**
         * The lookup is deferred to the first getService call, and the !! throws if nothing is
         * registered.
         */
        private object SmartServiceHolder {
            val service = ServiceManager.get(SmartService::class.java)!!
        }
    }
}
