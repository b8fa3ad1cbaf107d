/*
 * On a tap, commits the phrase's content to the IME panel, reports its title and sends a delete
 * key through the container, then refreshes skin views and keyboard type.
 */
package ime.setting.phrase.adapter

import android.view.View
import app.ime.holder.ImePanelService
import app.ime.skin.SkinModuleLocator
import app.quicksetting.items.ContainerListener
import app.skin.bootstrap.SkinModuleImpl
import com.vivo.ai.ime.vcodeless.PluginAgent

class GameQuickPhraseClickListener(val adapter: GameQuickPhrasesAdapter, val position: Int) : View.OnClickListener {
	override fun onClick(v: View) {
		PluginAgent.onClick(v)
		val listener = adapter.getOnItemClickListener() as ContainerListener?
		if (listener != null) {
			// Phrases come from the container's adapter and are indexed by the position captured
			// at bind time. A null list commits an empty string.
			val phrases = listener.container.adapter.getPhrases()
			val phrase = phrases?.get(position)
            ImePanelService.imePanel.commitText(phrase?.content ?: "")
            listener.container.reportEvent(listener.container.getTitle(phrase))
            listener.container.sendDeleteKey()
		}
		(SkinModuleLocator.getInstance() as SkinModuleImpl).refreshSkinViews()
		(SkinModuleLocator.getInstance() as SkinModuleImpl).refreshKeyboardType()
	}
}
