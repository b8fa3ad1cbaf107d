/*
 * Forwards loaded phrases to the container's handler as one message, with the given what code and
 * the list as obj.
 */
package app.voice.listener

import android.os.Message
import app.data.entity.WordEntry
import app.util3.PhraseLoader
import com.vivo.ai.ime.voice.view.MiniGameKeyboardContainer

class GamePhraseResultCallback(private val container: MiniGameKeyboardContainer, private val messageWhat: Int) : PhraseLoader.PhraseListener {

    override fun onPhrasesLoaded(phrases: List<WordEntry>) {
        // All pending messages are dropped first, so only the newest phrase list gets delivered.
        container.mHandler.removeCallbacksAndMessages(null)
        val message = Message()
        message.what = messageWhat
        message.obj = phrases
        container.mHandler.sendMessage(message)
    }
}
