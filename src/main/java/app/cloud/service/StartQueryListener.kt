package app.cloud.service

import app.calendar.lunar.ImeUtils
import app.ime.permission.PermissionListener
import com.vivo.ai.ime.operation.ModuleApp

class StartQueryListener(internal val app: ModuleApp) : PermissionListener() {

    override fun onNetworkChanged() {
        val runnable = StartQueryTask(this)
        val handler = ImeUtils.getOperationHandler()
        handler.postDelayed(runnable, 5000L)
    }
}
