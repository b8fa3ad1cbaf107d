package ime.app.keyboard

import com.xiaojinzi.component.impl.service.ServiceManager

interface KbBihuaModule {

    companion object {
        var moduleName = "KbBihua"
            private set

        val bihuaModule: KbBihuaModule
            get() = KbBihuaServiceHolder.service

        // 首次访问时才通过ServiceManager获取实现
        private object KbBihuaServiceHolder {
            /**
             * Resolved on first read of bihuaModule; a missing implementation throws, and later
             * reads fail too.
             */
            val service: KbBihuaModule =
                ServiceManager.get(KbBihuaModule::class.java)!!
        }
    }
}
