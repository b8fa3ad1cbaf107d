package ime.app.handwrite

import com.xiaojinzi.component.impl.service.ServiceManager

interface VivoHandWriteModule {

    companion object {
        var moduleName = "VivoHandWrite"
            private set

        val handWriteModule: VivoHandWriteModule
            get() = VivoHandWriteServiceHolder.service

        // 首次访问时才通过ServiceManager获取实现
        private object VivoHandWriteServiceHolder {
            /**
             * Fetched once, on first read of handWriteModule; throws if none is registered, and
             * every later read fails too.
             */
            val service: VivoHandWriteModule =
                ServiceManager.get(VivoHandWriteModule::class.java)!!
        }
    }
}
