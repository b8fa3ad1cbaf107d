/*
 * Defers a cursor update: when run, it passes the stored position for the given service to
 * IMEService.updateCursorPosition.
 */
package app.core.config

import com.vivo.ai.ime.main.IMEService

class CursorPositionTask(val imeService: IMEService, val position: Int) : Runnable {
    override fun run() {
        IMEService.updateCursorPosition(imeService, position)
    }
}
