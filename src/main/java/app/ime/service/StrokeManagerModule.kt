package app.ime.service

import com.xiaojinzi.component.impl.service.ServiceManager

interface StrokeManagerModule {
    /**
     * The lookup is lazy and cached. It throws if nothing is registered.
     */
    companion object Provider8{
        val module:StrokeManagerModule
            get()=ServiceHolder.module

        private object ServiceHolder{
            val module:StrokeManagerModule=ServiceManager.get(StrokeManagerModule::class.java)!!
        }
    }
}
