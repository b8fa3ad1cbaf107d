/*
 * Asks the core loader to load its part models, but only when parts are disabled and the input
 * service is running, and otherwise does nothing.
 */
package app.handwriting

import app.core.config.InputPanelImpl
import app.core.loader.VivoCoreLoaderImpl
import app.ime.holder.ImePanelService
import core.loader.VoviCoreLoader

object CandidateRefreshTask : Runnable {
    override fun run() {
        if ((VoviCoreLoader.provider as VivoCoreLoaderImpl).isPartDisabled
            && (ImePanelService.imePanel as InputPanelImpl).isServiceRunning()
        ) {
            VoviCoreLoader.provider.loadPartsModels()
        }
    }
}
