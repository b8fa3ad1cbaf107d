/*
 * Factory interface that builds an InputPresent session for this keyboard, with its implementation
 * resolved lazily through ServiceManager.
 */
package ime.app.keyboard

import app.ime.holder.InputPresent
import com.xiaojinzi.component.impl.service.ServiceManager

interface KbBihuaModule {
    fun createSession(): InputPresent


    companion object {
        var moduleName = "KbBihua"
            private set

        val bihuaModule: KbBihuaModule
            get() = KbBihuaServiceHolder.service

        // 首次访问时才通过ServiceManager获取实现
        private object KbBihuaServiceHolder {
            /**
             * Resolved on the first bihuaModule read and reused after that; a null lookup throws
             * here.
             */
            val service: KbBihuaModule =
                ServiceManager.get(KbBihuaModule::class.java)!!
        }
    }
}
