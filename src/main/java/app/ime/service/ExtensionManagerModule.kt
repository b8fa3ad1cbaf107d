/*
 * Declares the extension module's contract: listener registration with a nullable Source, commit
 * and composing controls, and an active mode switch. Provider resolves the implementation through
 * ServiceManager on first access.
 */
package app.ime.service

import app.data.callback.Callback
import app.data.source.Source
import app.ime.core.api.model.KeyInfo
import ime.pinyin.data.InputState
import com.xiaojinzi.component.impl.service.ServiceManager

//拓展管理
interface ExtensionManagerModule {
    fun initService()
    fun addListener(t: Source<*>?)
    fun reset()
    fun removeListener(t: Source<*>?)
    fun setCommitEnabled(enabled: Boolean)
    /**
     * The callback is non-null and receives an InputState.
     */
    fun commitWithCallback(wordIndex: Int, commitCallBack: Callback<InputState>)
    fun finishComposing()
    fun commitText(text: KeyInfo, keyEvent: Int)
    fun setActive(mode: Boolean)
    /**
     * Takes a String callback rather than a Source, so it is separate from removeListener.
     */
    fun removeObserver(commitCallBack: Callback<String>)

    companion object Provider{
        val module:ExtensionManagerModule
            get()=ServiceHolder.module

        private object ServiceHolder{
            val module:ExtensionManagerModule=
                ServiceManager.get(ExtensionManagerModule::class.java)!!
        }
    }
}
