package module.api

import com.xiaojinzi.component.impl.service.ServiceManager

interface MemeModule {
    companion object {
        /**
         * Looked up once on first access, then the same instance is returned.
         */
        val provider by lazy { ServiceManager.get(MemeModule::class.java)!! }
    }
}
