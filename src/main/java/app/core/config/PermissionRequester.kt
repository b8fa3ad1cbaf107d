package app.core.config

import app.ime.permission.PermissionLocator
import app.permission.PermissionsManager
import com.vivo.ai.ime.main.IMEModule
import com.xiaojinzi.component.anno.ServiceAnno

/**
 * Registered as the single PermissionLocator instance.
 */
@ServiceAnno(value = PermissionLocator::class, singleTon = true)
 class PermissionRequester: PermissionLocator {
   override fun requestPermissions(permissionsToRequest: Array<String>, callback: PermissionsManager.ResultCallback?) {
       val PermissionManager =
           PermissionsManager.getInstance(IMEModule.requireApp())
       // The array is spread into varargs; the middle argument is always null.
       PermissionManager.requestPermissions(callback, null, *permissionsToRequest)
   }

}
