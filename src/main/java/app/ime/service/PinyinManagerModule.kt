/*
 * Declares the pinyin module contract: composing control, candidate requests and commits, key and
 * label input, and surrounding-text updates. Results come back through Callback objects typed by
 * what each call yields, WordInfo, String or InputState. Provider resolves one implementation
 * through ServiceManager when module is first read.
 */
package app.ime.service

import app.data.callback.Callback
import app.data.callback.DataTag
import app.data.source.Source
import app.ime.core.api.model.KeyInfo
import app.ime.holder.SurroundingTextSnapshot
import app.keyboard.layout.SoftKey
import com.vivo.ai.ime.module.api.core.model.WordInfo
import ime.pinyin.data.InputState
import com.xiaojinzi.component.impl.service.ServiceManager

interface PinyinManagerModule {
    fun initService()
    fun startComposing()
    fun removeListener(t: Source<*>?)
    fun addListener(t: Source<*>?)
    fun selectCandidate(selectCandidate: WordInfo, isOnScreen: Boolean)
    fun setComposing(commitCallback: Boolean)
    fun updateExtractedText(state: Boolean, extractedTextCache: SurroundingTextSnapshot)
    /**
     * The key event is passed as an int code, and the candidate is delivered through a non-null
     * callback.
     */
    fun requestCandidate(keyEvent: Int, commitCallBack: Callback<WordInfo>)
    fun setActive(mode: Boolean)
    fun commitLabel(pinyinList: Int, lab: KeyInfo, commitCallBack: Callback<String>)
    fun sendKeyInfo(layoutIndex: Int, keyInfo: KeyInfo, commitCallBack: Callback<String>)
    fun fetchCandidates(commitCallBack: Callback<WordInfo>)
    fun commitWord(wordInfo: WordInfo, commitCallBack: Callback<WordInfo>)
    fun commitCandidate(layoutIndex: Int, commitCallBack: Callback<WordInfo>)
    fun commitSelection(source: SoftKey?, commitCallBack: Callback<WordInfo>)
    /**
     * Takes a DataTag instead of a Callback, unlike the other input calls.
     */
    fun sendKeyEvent(keyEvent: Int, sendKeyEventCallBack: DataTag)
    /**
     * Takes an InputState callback rather than a Source, so listeners added with addListener are
     * removed through removeListener.
     */
    fun removeObserver(commitCallBack: Callback<InputState>)

    companion object Provider{
        val module:PinyinManagerModule
            get()=ServiceHolder.module

        private object ServiceHolder{
            val module:PinyinManagerModule=ServiceManager.get(PinyinManagerModule::class.java)!!
        }
    }
}
