/*
 * Runnable that destroys the handwriting session through the keyboard handwriting service, but
 * only when it was constructed with enabled true.
 */
package app.quicksetting.items

import app.handwrite.input.KeyboardHandWriteService
import ime.app.handwrite.HandWriteService

class HandWriteDestroyTask(private val enabled: Boolean) : Runnable {
    override fun run() {
        if (enabled) {
            (HandWriteService.service as KeyboardHandWriteService).destroyHandWrite()
        }
    }
}
