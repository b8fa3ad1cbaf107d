package app.ime.service

import com.xiaojinzi.component.impl.service.ServiceManager

interface PinyinManagerModule {
    /**
     * The lookup is lazy and cached. It throws if nothing is registered.
     */
    companion object Provider7{
        val module:PinyinManagerModule
            get()=ServiceHolder.module

        private object ServiceHolder{
            val module:PinyinManagerModule=ServiceManager.get(PinyinManagerModule::class.java)!!
        }
    }
}
