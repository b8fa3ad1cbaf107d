/*
 * Shows the permission rectify dialog only when the service needs rectifying and is not already
 * rectifying, marking rectify as pending before the dialog call.
 */
package app.core.config

import com.vivo.ai.ime.main.IMEService
import com.vivo.ai.ime.main.dialog.PermissionRectifyDialog

class PermissionCheckTask(val imeService: IMEService) : Runnable {
    override fun run() {
        if (IMEService.isRectifyNeeded(imeService) && !imeService.isRectifying()) {
            imeService.setRectifyPending(true)
            PermissionRectifyDialog.showIfNeeded(imeService)
        }
    }
}
