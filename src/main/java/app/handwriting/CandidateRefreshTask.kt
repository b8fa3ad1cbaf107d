package app.handwriting

import app.core.config.InputPanelImpl
import app.core.loader.CoreLoaderImpl
import app.ime.holder.ImePanelService
import app.ime.loader.CoreLoader

/**
 * Reloads the parts models only when they are disabled and the panel service is running.
 */
object CandidateRefreshTask : Runnable {
    override fun run() {
        if ((CoreLoader.get() as CoreLoaderImpl).isPartDisabled()
            && (ImePanelService.get() as InputPanelImpl).isServiceRunning()
        ) {
            (CoreLoader.get() as CoreLoaderImpl).loadPartsModels()
        }
    }
}
