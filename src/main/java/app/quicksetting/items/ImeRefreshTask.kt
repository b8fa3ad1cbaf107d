/*
 * Singleton Runnable that makes the IME view's resize control visible, and does nothing while no
 * IME wrapper is registered.
 */
package app.quicksetting.items

import app.ime.holder.ImeWrapperService
import app.core.config.ImeViewImpl

object ImeRefreshTask : Runnable {
    override fun run() {
        val service = ImeWrapperService.imeWrapper
        if (service != null) {
            (service as ImeViewImpl).setResizeVisible(true)
        }
    }
}
