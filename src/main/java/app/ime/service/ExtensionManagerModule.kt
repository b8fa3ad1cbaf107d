package app.ime.service

import com.xiaojinzi.component.impl.service.ServiceManager

//拓展管理
interface ExtensionManagerModule {
    /**
     * The lookup is lazy and cached, and it throws if nothing is registered.
     */
    companion object Provider4{
        val module:ExtensionManagerModule
            get()=ServiceHolder.module

        private object ServiceHolder{
            val module:ExtensionManagerModule=
                ServiceManager.get(ExtensionManagerModule::class.java)!!
        }
    }
}
