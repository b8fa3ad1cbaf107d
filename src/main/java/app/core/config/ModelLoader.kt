package app.core.config

import app.core.loader.CoreLoaderImpl
import app.ime.holder.ImePanelService
import app.ime.loader.CoreLoaderLocator
import app.util3.ImeLog

object ModelLoader : Runnable {
    /**
     * Loads part models only while the service is running and parts are disabled; otherwise only
     * the begin and end lines are logged.
     */
    override fun run() {
        ImeLog.info("IMEService", "loadEnginePartsModels begin")
        if ((ImePanelService.provider.get() as InputPanelImpl).isServiceRunning() && (CoreLoaderLocator.provider.get() as CoreLoaderImpl).isPartDisabled()) {
            (CoreLoaderLocator.provider.get() as CoreLoaderImpl).loadPartsModels()
        }
        ImeLog.info("IMEService", "loadEnginePartsModels end")
    }
}
