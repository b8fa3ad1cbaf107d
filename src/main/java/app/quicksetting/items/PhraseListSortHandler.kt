/*
 * Does the same hand-off as PhraseListForwarder, except that the list is first sorted in place
 * with TimeComparator: larger times come first and entries without a time go last.
 */
package app.quicksetting.items

import android.os.Message
import app.data.entity.WordEntry
import app.util3.PhraseLoader
import com.vivo.ai.ime.setting.view.QuickPhrasesContainer
import java.util.Collections

class PhraseListSortHandler(private val container: QuickPhrasesContainer) : PhraseLoader.PhraseListener {
    override fun onPhrasesLoaded(list: List<WordEntry>) {
        // Lists with zero or one entry are passed through unsorted.
        if (list != null && list.size > 1) {
            val comparator: Comparator<WordEntry> = TimeComparator()
            Collections.sort(list, comparator)
        }
        container.handler.removeCallbacksAndMessages(null)
        val msg = Message()
        msg.obj = list
        container.handler.sendMessage(msg)
    }
}
