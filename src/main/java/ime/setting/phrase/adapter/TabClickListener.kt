/*
 * Handles a tap on a category tab. It marks only the tapped category as selected in the listener's
 * target list and redraws the tabs. It then hides the phrase list, shows the icon layout and
 * reloads phrases. Tab 0 turns the header on and calls updatePhrases. Any other tab turns the
 * header off and loads phrases by that category's id. The skin loader's sound and reset run on
 * every tap, even when no listener is set.
 */
package ime.setting.phrase.adapter

import android.view.View
import app.data.entity.PhraseCategory
import app.quicksetting.items.QuickPhrasesListener
import app.skin.style.StyleRequest
import app.ime.skin.ViewStyleFactory
import app.skin.ComponentFactory
import com.vivo.ai.ime.setting.view.QuickPhrasesContainer
import com.vivo.ai.ime.vcodeless.PluginAgent

class TabClickListener : View.OnClickListener {
    private val adapter: TabAdapter
    private val position: Int

    constructor(adapter: TabAdapter, position: Int) {
        this.adapter = adapter
        this.position = position
    }

    override fun onClick(view: View?) {
        PluginAgent.onClick(view)
        val listener: TabAdapter.OnTabClickListener? = adapter.onTabClickListener
        if (listener != null) {
            for (category: PhraseCategory in
            (listener
                    as QuickPhrasesListener).target.element) {
                // indexOf returns the first equal element. With position 2, only the third
                // category becomes selected. If two categories are equal, both get the first one's
                // result.
                category.isSelected = (
                        listener as QuickPhrasesListener
                        ).target.element.indexOf(
                        category
                ) == position
            }
            ((
                listener
                    as QuickPhrasesListener
            ).container.tabAdapter).notifyDataSetChanged()
            ((
                listener
                    as QuickPhrasesListener
            ).container.recyclerView).visibility =
                View.GONE
            ((
                listener
                    as QuickPhrasesListener
            ).container.iconLayout).visibility =
                View.VISIBLE
            // The header flag is set before the reload, so the rows rebound by that reload use the
            // matching position offset.
            if (position == 0) {
                ((
                    listener
                        as QuickPhrasesListener
                ).container.adapter).setNeedHeaderShown(true)
                ((
                            listener
                                as QuickPhrasesListener
                        ).container.updatePhrases())
            } else {
                ((
                    listener
                        as QuickPhrasesListener
                ).container.adapter).setNeedHeaderShown(false)
                ((
                        listener
                            as QuickPhrasesListener
                    ).container).loadPhrases(
                    (
                        listener
                            as QuickPhrasesListener
                    ).target.element.get(position).categoryId
                )
            }
        }
        // A new loader is created on every click, using the same style name that TabAdapter uses
        // for the tabs.
        val mTabLoader: StyleRequest = (ViewStyleFactory.getFactory()
            .createStyleForContext(adapter.context) as ComponentFactory).createLoader(
                "Face_Keyboard_BottomItem"
            ) as StyleRequest
        mTabLoader.playSound()
        mTabLoader.resetSkin()
    }
}
