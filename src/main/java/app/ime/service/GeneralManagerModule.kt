package app.ime.service

import com.xiaojinzi.component.impl.service.ServiceManager

interface GeneralManagerModule {
    /**
     * The lookup is lazy and cached, and it throws if nothing is registered.
     */
    companion object Provider6{
        val module:GeneralManagerModule
            get() =ServiceHolder.module

        private object ServiceHolder{
            val module:GeneralManagerModule =
                ServiceManager.get(GeneralManagerModule::class.java)!!
        }
    }
}
