/*
 * Declares a permission request service, whose callback may be null, and reaches its
 * implementation through ServiceManager, looked up once on first getService and then cached.
 */
package app.ime.permission

import app.permission.PermissionManager
import com.xiaojinzi.component.impl.service.ServiceManager

/** interface PermissionLocator */
interface PermissionLocator {
    fun requestPermissions(permissionsToRequest: Array<String>, callback: PermissionManager.Callback?)

    /** PermissionHolder */
    companion object PermissionHolder {
        private val managerService by lazy {
            ServiceManager.get(PermissionLocator::class.java)!!
        }

        fun getService(): PermissionLocator {
            return managerService
        }
    }
}
