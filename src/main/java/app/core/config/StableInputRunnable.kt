/*
 * Acts only when the service's input-started state differs from the helper's stableInput. It then
 * records the new state and calls the start or finish handler, once per change.
 */
package app.core.config

import com.vivo.ai.ime.main.IMEService

internal class StableInputRunnable(
    private val helper: IMEServiceHelper,
    private val imeService: IMEService
) : Runnable {
    override fun run() {
        if (helper.stableInput != imeService.isInputStarted()) {
            helper.stableInput = imeService.isInputStarted()
            if (helper.stableInput) {
                helper.onStableStartInput()
            } else {
                helper.onStableFinishedInput()
            }
        }
    }
}
