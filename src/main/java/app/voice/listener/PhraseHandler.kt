package app.voice.listener

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.data.entity.WordEntry

@SuppressLint("HandlerLeak")
class PhraseHandler(private val provider: PhraseHandlerProvider, looper: Looper) : Handler(looper) {

    /**
     * Runs on the looper given at construction; msg.obj must be a MutableList<WordEntry> or the cast
     * throws.
     */
    override fun handleMessage(msg: Message) {
        provider.container.phraseList = msg.obj as MutableList<WordEntry>
        provider.container.phraseAdapter.setItems(provider.container.phraseList)
    }
}
