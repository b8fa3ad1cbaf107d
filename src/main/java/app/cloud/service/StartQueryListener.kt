/*
 * Posts a StartQueryTask five seconds after every network change, without checking the new network
 * state; repeated changes queue repeated tasks.
 */
package app.cloud.service

import app.calendar.lunar.ImeUtils
import app.ime.permission.PermissionListener
import com.vivo.ai.ime.operation.ModuleApp

class StartQueryListener(internal val app: ModuleApp) : PermissionListener() {

    override fun onNetworkChanged() {
        ImeUtils.getOperationHandler().postDelayed(StartQueryTask(this), 5000L)
    }
}
