/*
 * Declares the keyboard module's candidate calls: listener registration, index selection, word
 * fetches and stopping candidates. Provider resolves the registered implementation once, on first
 * access.
 */
package app.ime.service

import android.content.Context
import app.data.callback.Callback
import app.data.callback.WordListCallback
import app.data.source.Source
import com.vivo.ai.ime.module.api.core.model.WordInfo
import com.xiaojinzi.component.impl.service.ServiceManager

interface KeyboardManagerModule {
    fun removeListener(t: Source<*>?)
    fun addListener(t: Source<*>?)
    fun attachContext(context: Context?)
    fun clearWords()
    fun setCandidateIndex(wordIndex: Int)
    /**
     * The callback is nullable here, whereas the matching GeneralManagerModule method requires
     * one.
     */
    fun requestCandidates(wordIndex: IntArray?, surface: String?, callback: WordListCallback?)
    fun fetchWords(wordIndex: Int, callback: Callback<WordInfo?>?)
    fun setWordSelected(color: String?, layoutIndex: Boolean)
    fun stopCandidates()

    companion object Provider{
        val module:KeyboardManagerModule
            get()=ServiceHolder.module

        private object ServiceHolder{
            val module:KeyboardManagerModule= ServiceManager.get(KeyboardManagerModule::class.java)!!
        }
    }
}
