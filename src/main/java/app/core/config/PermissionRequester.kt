/*
 * Passes permission requests from the PermissionLocator service to the app-level
 * PermissionManager, built from the application, with the callback and requested permissions
 * unchanged.
 */
package app.core.config

import app.ime.permission.PermissionLocator
import app.permission.PermissionManager
import com.vivo.ai.ime.main.IMEModule
import com.xiaojinzi.component.anno.ServiceAnno

@ServiceAnno(value = [PermissionLocator::class], singleTon = true)
 class PermissionRequester: PermissionLocator {
   override fun requestPermissions(permissionsToRequest: Array<String>, callback: PermissionManager.Callback?) {
       // This local name shadows the imported class, so the next call goes to the instance.
       val PermissionManager =
           PermissionManager.getInstance(IMEModule.requireApp())
       // The middle argument (the host activity) is always null.
       PermissionManager.requestPermissions(callback, null, permissionsToRequest)
   }

}
