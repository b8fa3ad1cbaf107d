package app.core.config

import app.calendar.lunar.ImeUtils
import app.ime.permission.PermissionListener
import com.vivo.ai.ime.main.IMEService

/**
 * Both callbacks hand their work to the operation handler instead of running it on the caller's
 * thread: location starts once location is granted, the account listener once network is.
 */
class ServiceLifecycleCallback(
    val imeService: IMEService
) : PermissionListener() {
    override fun onLocationChanged() {
        ImeUtils.getOperationHandler().post(ModuleStartTask)
    }

    override fun onNetworkChanged() {
        ImeUtils.getOperationHandler().post(AccountListenerRegistrar(this))
    }
}
