package app.service.permission

import com.xiaojinzi.component.impl.service.ServiceManager

interface PermissionSettingService{
    companion object {
        val holder: ServiceHolder = ServiceHolder.instance
    }

    class ServiceHolder {
        companion object {
            val instance = ServiceHolder()
        }

        /**
         * The nested object delays the ServiceManager lookup until the first getService call. The
         * !! throws if no implementation is registered at that point.
         */
        private object ServiceInstance {
            private val service = ServiceManager.get(PermissionSettingService::class.java)!!
            fun getService(): PermissionSettingService {
                return service
            }
        }
        fun getService(): PermissionSettingService {
            return ServiceInstance.getService()
        }
    }
}
