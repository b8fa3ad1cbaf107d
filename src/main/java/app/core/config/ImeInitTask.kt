/*
 * Runs initialization: loads the core and the word sources, then engine resources, then hands
 * itself to a single-thread pool through ImeTaskRunner. If the core loader reports all disabled,
 * the core is loaded and words reload with true, but only while the input panel service runs.
 * Otherwise the top holder and skin are prepared and words load with false, and system words are
 * skipped.
 */
package app.core.config

import app.core.loader.VivoCoreLoaderImpl
import app.ime.holder.ImePanelService
import core.loader.VoviCoreLoader
import module.api.WordModule
import app.thread.LoaderThreads
import app.cloud.service.ContactPhraseService
import com.vivo.ai.ime.main.IMEService

internal class ImeInitTask(val imeService: IMEService) : Runnable {
    override fun run() {
        if ((VoviCoreLoader.provider as VivoCoreLoaderImpl).isAllDisabled) {
            // If the panel service is not running, this whole branch is skipped, yet engine
            // resources are still loaded and the runner is still posted below.
            if ((ImePanelService.imePanel as InputPanelImpl).isServiceRunning()) {
                (VoviCoreLoader.provider as VivoCoreLoaderImpl).load(imeService)
                IMEService.extractTopHolder(imeService)
                IMEService.skinViewSecond(imeService)
                (WordModule.provider as ContactPhraseService).loadApplicationWords(true)
                (WordModule.provider as ContactPhraseService).loadContactWords(true)
                (WordModule.provider as ContactPhraseService).loadSystemWords()
                (WordModule.provider as ContactPhraseService).startMonitor()
            }
        } else {
            IMEService.extractTopHolder(imeService)
            IMEService.skinViewSecond(imeService)
            (WordModule.provider as ContactPhraseService).loadApplicationWords(false)
            (WordModule.provider as ContactPhraseService).loadContactWords(false)
            (WordModule.provider as ContactPhraseService).startMonitor()
        }
        // The word manager the two-minute release (EngineReleaseTask) frees is loaded again with
        // the core, on each show of the keyboard.
        imeService.loadEngineResources()
        // 交给单线程池执行
        LoaderThreads.getInstance().otherHandler.post(ImeTaskRunner(this))
    }
}
