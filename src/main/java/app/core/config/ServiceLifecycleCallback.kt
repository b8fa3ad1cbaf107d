package app.core.config

import app.calendar.lunar.ImeUtils
import app.ime.permission.PermissionListener
import com.vivo.ai.ime.main.IMEService

/**
 * Both callbacks hand their work to the operation handler instead of running it on the caller's
 * thread.
 */
class ServiceLifecycleCallback(
    val imeService: IMEService
) : PermissionListener() {
    override fun onPermissionsReady() {
        ImeUtils.getOperationHandler().post(ModuleStartTask)
    }

    override fun onPermissionsRevoked() {
        ImeUtils.getOperationHandler().post(AccountListenerRegistrar(this))
    }
}
