package module.api

import com.xiaojinzi.component.impl.service.ServiceManager

interface OfflineVoiceModule {
    companion object {
        /**
         * First access throws NullPointerException if ServiceManager returns null.
         */
        val provider by lazy { ServiceManager.get(OfflineVoiceModule::class.java)!! }
    }
}
