/*
 * Loads the engine's parts models and logs begin and end around the attempt; the load runs only if
 * the IME service is running and the core loader reports its part disabled.
 */
package app.core.config

import app.core.loader.VivoCoreLoaderImpl
import app.ime.holder.ImePanelService
import core.loader.VoviCoreLoader
import app.util3.ImeLog

object ModelLoader : Runnable {
    override fun run() {
        ImeLog.info("IMEService", "loadEnginePartsModels begin")
        if ((ImePanelService.imePanel as InputPanelImpl).isServiceRunning() && (VoviCoreLoader.provider as VivoCoreLoaderImpl).isPartDisabled) {
            (VoviCoreLoader.provider as VivoCoreLoaderImpl).loadPartsModels()
        }
        ImeLog.info("IMEService", "loadEnginePartsModels end")
    }
}
