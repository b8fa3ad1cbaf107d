package app.ime.impl.base

import app.data.source.Source
import app.exception.AppContext
import app.ime.service.BaseManagerModule
import com.xiaojinzi.component.anno.ServiceAnno

/**
 * Holds no state. Each call is forwarded unchanged to AppContext.getBaseManager(), and init2 maps
 * to its init.
 */
@ServiceAnno(value = [BaseManagerModule::class],singleTon = true)
class BaseManagerModuleImpl:BaseManagerModule {
    override fun init2() {
        AppContext.getBaseManager().init()
    }

    override fun reset() {
        AppContext.getBaseManager().reset();
    }

    override fun release() {
        AppContext.getBaseManager().release()
    }

    override fun start() {
         AppContext.getBaseManager().start()
    }

    override fun stop() {
        AppContext.getBaseManager().stop();
    }

    override fun removeCallback(inputMonitor: Source<*>?) {
        AppContext.getBaseManager().removeCallback(inputMonitor)
    }

    override fun addCallback(inputMonitor: Source<*>?) {
        AppContext.getBaseManager().addCallback(inputMonitor)
    }

}
