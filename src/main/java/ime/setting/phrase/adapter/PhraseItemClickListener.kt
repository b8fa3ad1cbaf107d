/*
 * Handles a click on a phrase row of PhrasesAdapter. It turns the adapter position into a phrase
 * index and passes it to the listener, cast to PhraseSelectListener. Afterwards it refreshes the
 * skin views and the keyboard type, even when no listener is set.
 */
package ime.setting.phrase.adapter

import android.view.View
import app.ime.skin.SkinModuleLocator
import app.quicksetting.items.PhraseSelectListener
import app.skin.bootstrap.SkinModuleImpl
import com.vivo.ai.ime.vcodeless.PluginAgent

class PhraseItemClickListener : View.OnClickListener {
    private val adapter: PhrasesAdapter
    private val position: Int

    constructor(adapter: PhrasesAdapter, position: Int) {
        this.adapter = adapter
        this.position = position
    }

    override fun onClick(view: View?) {
        PluginAgent.onClick(view)
        val listener: PhrasesAdapter.OnItemClickListener? = adapter.onItemClickListener
        if (listener != null) {
            // Same offset as PhraseAccessibilityDelegate, so a click and an accessibility focus
            // resolve to the same phrase. For example, position 1 becomes index 0 when the header
            // is shown.
            val index: Int =
                if (adapter.needHeaderShown) position - 1 else position
            (listener
                    as PhraseSelectListener).onPhraseSelected(index)
        }
        (SkinModuleLocator.holder
            .get() as SkinModuleImpl).refreshSkinViews()
        (SkinModuleLocator.holder
            .get() as SkinModuleImpl).refreshKeyboardType()
    }
}
