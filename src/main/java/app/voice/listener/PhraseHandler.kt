package app.voice.listener

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.vivo.ai.ime.db.bean.Phrase

@SuppressLint("HandlerLeak")
class PhraseHandler(private val provider: PhraseHandlerProvider, looper: Looper) : Handler(looper) {

    /**
     * Runs on the looper given at construction; msg.obj must be a MutableList<Phrase> or the cast
     * throws.
     */
    override fun handleMessage(msg: Message) {
        provider.container.setPhraseListOf(msg.obj as MutableList<Phrase>)
        provider.container.phraseAdapterOf().setData(provider.container.phraseListOf())
    }
}
