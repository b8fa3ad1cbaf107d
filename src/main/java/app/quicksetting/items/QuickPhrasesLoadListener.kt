/*
 * Forwards the loaded quick phrases to the container's presenter handler. It first clears that
 * handler's queued messages, so a stale result still waiting is discarded; what carries the task
 * mode and obj carries the list.
 */
package app.quicksetting.items

import android.os.Message
import app.data.entity.WordEntry
import app.util3.PhraseLoader

class QuickPhrasesLoadListener(loadTask: LoadTask) : PhraseLoader.PhraseListener {
    private val task: LoadTask = loadTask

    override fun onPhrasesLoaded(entries: List<WordEntry>) {
        task.container.presenter.removeCallbacksAndMessages(null)
        val message = Message()
        message.what = task.mode
        message.obj = entries
        task.container.presenter.sendMessage(message)
    }
}
