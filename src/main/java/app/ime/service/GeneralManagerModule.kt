/*
 * Declares the general candidate module: context attach and detach, the candidate lifecycle from
 * prepare to close, and word lookups by index. Provider gives one implementation resolved on first
 * use.
 */
package app.ime.service

import android.content.Context
import app.data.callback.Callback
import app.data.callback.WordListCallback
import app.data.source.Source
import com.vivo.ai.ime.module.api.core.model.WordInfo
import com.xiaojinzi.component.impl.service.ServiceManager

interface GeneralManagerModule {
    fun initService()
    fun addListener(t: Source<*>?)
    /**
     * The returned list is mutable and its entries may be null.
     */
    fun getCandidateList(): ArrayList<WordInfo?>
    fun prepareCandidates()
    fun resetCandidates()
    fun flushCandidates()
    fun stopCandidates()
    fun removeListener(t: Source<*>?)
    fun detachContext(context: Context?)
    fun attachContext(context: Context?)
    fun closeCandidates()
    fun setCandidateIndex(wordIndex: Int)
    fun fetchWords(wordIndex: Int, callback: Callback<WordInfo?>?)
    /**
     * Both the index array and the surface may be null, but the callback must not be, unlike in
     * KeyboardManagerModule.
     */
    fun requestCandidates(wordIndex: IntArray?, surface: String?, callback: WordListCallback)
    fun setWordSelected(color: String?, layoutIndex: Boolean)

    companion object Provider{
        val module:GeneralManagerModule
            get() =ServiceHolder.module

        private object ServiceHolder{
            val module:GeneralManagerModule =
                ServiceManager.get(GeneralManagerModule::class.java)!!
        }
    }
}
