/*
 * Passes loaded phrases to the container's handler. It first removes all pending callbacks and
 * messages, so only the newest list stays queued, and then sends the list unsorted as Message.obj.
 */
package app.quicksetting.items

import android.os.Message
import app.data.entity.WordEntry
import app.util3.PhraseLoader
import com.vivo.ai.ime.setting.view.QuickPhrasesContainer

class PhraseListForwarder(private val task: RefreshPhrasesTask) : PhraseLoader.PhraseListener {
    override fun onPhrasesLoaded(list: List<WordEntry>) {
        task.container.handler.removeCallbacksAndMessages(null)
        val msg = Message()
        msg.obj = list
        task.container.handler.sendMessage(msg)
    }
}
