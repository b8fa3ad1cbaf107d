/*
 * Declares setters for the individual permission and privacy flags plus one combined check, and
 * gives callers a shared holder that fetches the implementation from ServiceManager. The private
 * ServiceInstance object is initialized on the first getService call, so the lookup runs once and
 * the result is reused. If nothing is registered at that moment, the !! throws and that first call
 * fails.
 */
package app.service.permission

import com.xiaojinzi.component.impl.service.ServiceManager

interface PermissionSettingService{
    fun isAllPermissionGranted(): Boolean
    fun setLocationDialogShown(value: Boolean)
    fun setNetworkPermissionGranted(value: Boolean)
    fun setPhonePermissionGranted(value: Boolean)
    fun setPrivacyAgreementGranted(value: Boolean)
    fun setRecordPermissionGranted(value: Boolean)
    fun setSdPermissionGranted(value: Boolean)
    fun setSmsPermissionGranted(value: Boolean)
    fun setContactsPermissionGranted(value: Boolean)

    companion object {
        // @JvmField exposes the holder as a plain static field to Java callers.
        @JvmField val holder: ServiceHolder = ServiceHolder.instance
    }

    class ServiceHolder {
        companion object {
            val instance = ServiceHolder()
        }

        private object ServiceInstance {
            /**
             * Evaluated once, when ServiceInstance is first accessed, not when the holder is
             * created.
             */
            private val service = ServiceManager.get(PermissionSettingService::class.java)!!
            fun getService(): PermissionSettingService {
                return service
            }
        }
        fun getService(): PermissionSettingService {
            return ServiceInstance.getService()
        }

        /** The service under the other names callers reach it by. */
        fun get(): PermissionSettingService = getService()
        fun locate(): PermissionSettingService = getService()
    }
}
