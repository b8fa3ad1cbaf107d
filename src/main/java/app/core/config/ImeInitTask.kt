package app.core.config

import app.core.loader.CoreLoaderImpl
import app.ime.holder.ImePanelService
import app.ime.loader.CoreLoader
import module.api.WordModule
import app.thread.LoaderThreads
import app.word.WordModuleImpl
import com.vivo.ai.ime.main.IMEService

/**
 * Every path ends by posting ImeTaskRunner, even when all cores are disabled and the panel service
 * is not running.
 */
internal class ImeInitTask(private val imeService: IMEService) : Runnable {
    override fun run() {
        // When every core is disabled, cores load and word sync and memory are turned on, but only
        // while the panel service runs; otherwise sync and memory are turned off.
        if ((CoreLoader.getProvider() as CoreLoaderImpl).isAllDisabled()) {
            if ((ImePanelService.getProvider() as InputPanelImpl).isServiceRunning()) {
                (CoreLoader.getProvider() as CoreLoaderImpl).load(imeService)
                IMEService.extractTopHolder(imeService)
                IMEService.skinViewSecond(imeService)
                (WordModule.getProvider() as WordModuleImpl).setSyncEnabled(true)
                (WordModule.getProvider() as WordModuleImpl).setMemoryEnabled(true)
                (WordModule.getProvider() as WordModuleImpl).resetWordCache()
                (WordModule.getProvider() as WordModuleImpl).startMonitor()
            }
        } else {
            IMEService.extractTopHolder(imeService)
            IMEService.skinViewSecond(imeService)
            (WordModule.getProvider() as WordModuleImpl).setSyncEnabled(false)
            (WordModule.getProvider() as WordModuleImpl).setMemoryEnabled(false)
            (WordModule.getProvider() as WordModuleImpl).startMonitor()
        }
        // 交给单线程池执行
        LoaderThreads.getInstance().otherHandler.post(ImeTaskRunner(this))
    }
}
