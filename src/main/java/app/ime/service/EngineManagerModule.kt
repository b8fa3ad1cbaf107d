/*
 * Declares the engine module contract: observer registration, candidate commits by index,
 * composing updates from a surrounding-text snapshot, and visibility switches. Provider gives one
 * shared implementation looked up on first access.
 */
package app.ime.service

import app.data.callback.Callback
import app.data.source.Source
import app.ime.core.api.model.KeyInfo
import app.ime.holder.SurroundingTextSnapshot
import com.xiaojinzi.component.impl.service.ServiceManager
import ime.pinyin.data.InputState

interface EngineManagerModule {
    /*初始化进程*/
    fun init(): Unit

    //添加引擎事件回调
    fun addCallback(inputMonitor: Source<*>?): Unit

    //是否准备好引擎
    fun isReady(): Boolean

    /*启动引擎*/
    fun start(): Unit

    /*移除回调*/
    fun removeCallback(inputMonitor: Source<*>?): Unit

    /*提交候选文本*/
    fun commitText(index: Int, commitTextCallBack: Callback<String?>): Unit

    /*提交输出*/
    fun commit(index: Int, commitCallBack: Callback<InputState?>): Unit

    /**
     * In EngineManagerModuleImpl this drives setCandidateVisible, while setVisible drives
     * setCandidateEnabled.
     */
    fun setEnabled(enable: Boolean): Unit
    /*处理上下文*/
    fun handle(result: Boolean,text: SurroundingTextSnapshot?): Unit

    /*完成*/
    fun finish(): Unit

    /*处于输出状态*/
    fun setVisible(visible: Boolean): Unit
    /*输入单个符号*/
    fun sendText(text: KeyInfo, callback: Callback<String?>?): Unit
    companion object Provider{
        val module:EngineManagerModule
            get() =ServiceHolder.module

        private object ServiceHolder{
            /**
             * The holder object is initialized only when module is first read; the !! throws
             * NullPointerException if no implementation is registered.
             */
            val module:EngineManagerModule=ServiceManager.get(
                EngineManagerModule::class.java)!!
        }
    }

}
