package module.api

import com.xiaojinzi.component.impl.service.ServiceManager

interface WordModule {
    companion object {
        /**
         * Throws NullPointerException on first read when no implementation is registered.
         */
        val provider by lazy { ServiceManager.get(WordModule::class.java)!! }
    }

}
