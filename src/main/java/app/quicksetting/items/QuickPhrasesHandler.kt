/*
 * Delivers loaded quick-phrase lists to the container on the main thread.
 */
package app.quicksetting.items

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import app.data.entity.WordEntry
import com.vivo.ai.ime.setting.view.QuickPhrasesContainer
import java.lang.ref.WeakReference

/**
 * @describe 异步获取快捷短语数据
 */
class QuickPhrasesHandler(viewContainer: QuickPhrasesContainer) : Handler(Looper.getMainLooper()) {
    /**
     * The container is held weakly, so a pending message does not keep a closed container alive.
     * Once the container is collected, every step in handleMessage is skipped.
     */
    private var containerRef: WeakReference<QuickPhrasesContainer> = WeakReference(viewContainer)

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        val phraseContainer = containerRef.get()
        // Anything other than a list, including null, clears the phrases. A list is cast
        // unchecked, so its elements are taken to be WordEntry.
        if (msg.obj == null || msg.obj !is MutableList<*>) {
            phraseContainer?.phrases = mutableListOf()
        } else {
            phraseContainer?.phrases = msg.obj as MutableList<WordEntry>
        }
        // The list is then shown from the top and the icon layout is hidden, even when the list is
        // empty.
        phraseContainer?.adapter?.setPhraseItems(phraseContainer.phrases)
        phraseContainer?.recyclerView?.scrollToPosition(0)
        phraseContainer?.recyclerView?.visibility = View.VISIBLE
        phraseContainer?.iconLayout?.visibility = View.GONE
    }
}
