/*
 * Item click listener for the game quick phrases adapter that only keeps its container and
 * declares no handling of its own.
 */
package app.quicksetting.items

import ime.setting.phrase.adapter.GameQuickPhrasesAdapter
import com.vivo.ai.ime.setting.view.GameQuickPhrasesContainer

class ContainerListener(container: GameQuickPhrasesContainer) : GameQuickPhrasesAdapter.OnItemClickListener {
    val container: GameQuickPhrasesContainer = container
}
