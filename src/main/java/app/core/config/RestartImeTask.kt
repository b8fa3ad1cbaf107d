/*
 * Shared runnable that logs, then sets the panel's input mode to 0.
 */
package app.core.config

import app.ime.holder.ImePanelService
import app.util3.ImeLog

internal object RestartImeTask : Runnable {
    override fun run() {
        ImeLog.d("InputPanelImpl", "restartIme showIME")
        (ImePanelService.imePanel as InputPanelImpl).setInputMode(0)
    }
}
