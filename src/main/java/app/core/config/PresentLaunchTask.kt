/*
 * Deferred call that, when run, shows the given present type with its optional launch bundle.
 */
package app.core.config

import android.os.Bundle

internal class PresentLaunchTask(
    private val presents: InputPresentManager,
    private val presentType: Int,
    private val launchBundle: Bundle?
) : Runnable {
    override fun run() {
        presents.dispatchShowPresent(presentType, launchBundle)
    }
}
