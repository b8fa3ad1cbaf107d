/*
 * Handles a click on a phrase row: it reports the click, commits the phrase at its position, logs
 * it, then refreshes skin views and keyboard type. Commit and logging need a
 * ContainerItemClickListener as onItemClickListener; the skin refresh runs even without one.
 */
package app.voice.minigame.phrases

import android.view.View
import app.data.entity.WordEntry
import app.ime.skin.SkinModuleLocator
import app.skin.bootstrap.SkinModuleImpl
import app.voice.listener.ContainerItemClickListener
import app.voice.present.MiniGameInputPresent
import com.vivo.ai.ime.vcodeless.PluginAgent
import com.vivo.ai.ime.voice.view.MiniGameKeyboardContainer

class PhraseClickListener(private val phraseAdapter: PhraseAdapter, private val position: Int) : android.view.View.OnClickListener {
    override fun onClick(view: View?) {
        PluginAgent.onClick(view)
        val listener = phraseAdapter.onItemClickListener
        if (listener != null) {
            val container = (listener as ContainerItemClickListener).container
            // A position outside the container's list gives null, so empty text is committed.
            val phrase: WordEntry? = container.phraseList.getOrNull(position)
            MiniGameInputPresent.getInstance().commitText(phrase?.content ?: "")
            container.logEvent(container.getPhraseText(phrase))
        }
        (SkinModuleLocator.getSkinManager() as SkinModuleImpl).refreshSkinViews()
        (SkinModuleLocator.getSkinManager() as SkinModuleImpl).refreshKeyboardType()
    }
}
