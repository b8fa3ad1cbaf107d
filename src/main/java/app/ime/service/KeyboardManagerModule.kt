package app.ime.service

import com.xiaojinzi.component.impl.service.ServiceManager

interface KeyboardManagerModule {
    /**
     * The lookup is lazy and cached, and it throws if nothing is registered.
     */
    companion object Provider5{
        val module:KeyboardManagerModule
            get()=ServiceHolder.module

        private object ServiceHolder{
            val module:KeyboardManagerModule= ServiceManager.get(KeyboardManagerModule::class.java)!!
        }
    }
}
