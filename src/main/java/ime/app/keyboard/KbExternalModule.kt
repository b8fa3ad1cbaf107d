/*
 * Interface that creates an InputPresent and checks for an external keyboard, with the
 * implementation resolved lazily through ServiceManager.
 */
package ime.app.keyboard

import app.ime.holder.InputPresent
import com.xiaojinzi.component.impl.service.ServiceManager

interface KbExternalModule {
    fun createPresent(): InputPresent
    fun checkExternalKeyboard(detect: Boolean): Boolean


    companion object {
        var moduleName = "KbExternal"
            private set

        val externalModule: KbExternalModule
            get() = KbExternalServiceHolder.service

        // 首次访问时才通过ServiceManager获取实现
        private object KbExternalServiceHolder {
            /**
             * Cached after the first externalModule read, so every later read returns the same
             * implementation.
             */
            val service: KbExternalModule =
                ServiceManager.get(KbExternalModule::class.java)!!
        }
    }
}
