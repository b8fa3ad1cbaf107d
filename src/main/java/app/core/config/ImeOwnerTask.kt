/*
 * Calls IMEService.onAccessibilityChecked with the service held by the owning
 * AccessibilityCheckTask.
 */
package app.core.config

import com.vivo.ai.ime.main.IMEService

class ImeOwnerTask(val owner: AccessibilityCheckTask) : Runnable {
    override fun run() {
        IMEService.onAccessibilityChecked(owner.imeService)
    }
}
