/*
 * Loads one phrase set for the container: mode 0 loads quick phrases and any other value loads
 * game phrases. The listener passes the mode back in the message's what field.
 */
package app.quicksetting.items

import app.util3.PhraseLoader
import com.vivo.ai.ime.setting.view.GameQuickPhrasesContainer

class LoadTask(container: GameQuickPhrasesContainer, mode: Int) : Runnable {
    val container: GameQuickPhrasesContainer = container
    val mode: Int = mode

    override fun run() {
        if (mode == 0) {
            PhraseLoader.loadQuickPhrases(QuickPhrasesLoadListener(this))
        } else {
            PhraseLoader.loadGamePhrases(GamePhrasesLoadListener(this))
        }
    }
}
