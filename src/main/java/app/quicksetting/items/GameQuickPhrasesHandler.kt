/*
 * Main-thread handler that installs a loaded phrase list into the container: it stores msg.obj as
 * phraseList, passes it to the adapter and redraws. The container is held weakly, so a message
 * that arrives after the container is gone is ignored; msg.what is not read.
 */
package app.quicksetting.items

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.data.entity.WordEntry
import com.vivo.ai.ime.setting.view.GameQuickPhrasesContainer
import java.lang.ref.WeakReference

class GameQuickPhrasesHandler(viewContainer: GameQuickPhrasesContainer) : Handler(Looper.getMainLooper()) {
    private var containerRef: WeakReference<GameQuickPhrasesContainer> = WeakReference(viewContainer)

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        val container = containerRef.get()
        // obj must be a WordEntry list or null, as the load listeners send; anything else fails
        // the cast.
        container?.phraseList = msg.obj as MutableList<WordEntry>?
        container?.adapter?.setPhrases(container.phraseList)
        container?.adapter?.notifyDataSetChanged()
    }
}
