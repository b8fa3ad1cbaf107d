/*
 * Declares the lifecycle and observer calls of the base data module. Provider fetches the
 * registered implementation from ServiceManager once, on first use of module, and throws if none
 * is registered.
 */
package app.ime.service

import app.data.source.Source
import com.xiaojinzi.component.impl.service.ServiceManager

interface BaseManagerModule{
    //关联初始化
    fun init():Unit

    /*关联清理*/
    fun reset():Unit

    //注销关联
    fun removeCallback(inputMonitor: Source<*>?):Unit
    //添加关联
     fun addCallback(inputMonitor: Source<*>?):Unit
    companion object Provider{
        val module:BaseManagerModule
            get()=ServiceHolder.module

        private object ServiceHolder{
            val module:BaseManagerModule=
                ServiceManager.get(BaseManagerModule::class.java)!!
        }
    }
    /*注销*/
    fun release():Unit
    /*开始资源*/
    fun start():Unit
    /*停止*/
    fun stop():Unit
}
