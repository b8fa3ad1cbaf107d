package app.ime.impl.base

import app.data.source.Source
import app.ime.service.BaseManagerModule
import com.xiaojinzi.component.anno.ServiceAnno

/**
 * Forwards each call to one base data manager: init registers it in the data lifecycle, the
 * callbacks are its observers, and start sends them the published symbol list (reset and release
 * the candidate and composing bars).
 */
@ServiceAnno(value = [BaseManagerModule::class],singleTon = true)
class BaseManagerModuleImpl:BaseManagerModule {
    private val baseManager = BaseDataManager()

    override fun init() {
        baseManager.init()
    }

    override fun reset() {
        baseManager.onPause();
    }

    override fun release() {
        baseManager.onResume()
    }

    override fun start() {
         baseManager.onStop()
    }

    override fun stop() {
        baseManager.stop();
    }

    override fun removeCallback(inputMonitor: Source<*>?) {
        baseManager.removeObserver(inputMonitor)
    }

    override fun addCallback(inputMonitor: Source<*>?) {
        baseManager.addObserver(inputMonitor)
    }

}
