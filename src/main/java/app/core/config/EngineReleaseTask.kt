/*
 * Frees engine resources on whichever thread runs it. Part models are unloaded when parts are
 * enabled. When the word manager is enabled and not every feature is disabled, the native word
 * manager is unloaded and the loader marks it disabled.
 */
package app.core.config

import app.core.loader.VivoCoreLoaderImpl
import app.util3.ImeLog
import com.vivo.ai.ime.common_engine.core.CommonCore
import core.loader.VoviCoreLoader

object EngineReleaseTask : Runnable {
    override fun run() {
        ImeLog.info("IMEService", "releaseEngineResourcesAsync begin")
        if ((VoviCoreLoader.provider as VivoCoreLoaderImpl).isPartEnabled) {
            (VoviCoreLoader.provider as VivoCoreLoaderImpl).unloadPartsModels()
        }
        if ((VoviCoreLoader.provider as VivoCoreLoaderImpl).isWordManagerEnabled) {
            val loader = VoviCoreLoader.provider as VivoCoreLoaderImpl
            if (!loader.isAllDisabled) {
                val instance = CommonCore.getInstance()
                // The native unload is skipped when the engine pointer is invalid, but the word
                // manager flag below is still cleared.
                if (instance.isEnginePtrValid) {
                    CommonCore.engine_unload_word_manager(instance.mPtr)
                }
                loader.setWordManagerEnabled(false)
            }
        }
        ImeLog.info("IMEService", "releaseEngineResourcesAsync end")
    }
}
