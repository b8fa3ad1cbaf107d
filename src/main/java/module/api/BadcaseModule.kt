package module.api

import com.xiaojinzi.component.impl.service.ServiceManager

interface BadcaseModule{
    companion object {
        /**
         * Throws NullPointerException on first use if no implementation is registered.
         */
        val provider by lazy { ServiceManager.get(BadcaseModule::class.java)!! }
    }
}
