/*
 * Runnable that starts a quick-phrase load whose result PhraseListForwarder posts to this task's
 * container.
 */
package app.quicksetting.items

import app.util3.PhraseLoader
import com.vivo.ai.ime.setting.view.QuickPhrasesContainer

class RefreshPhrasesTask(val container: QuickPhrasesContainer) : Runnable {
    override fun run() {
        PhraseLoader.loadQuickPhrases(PhraseListForwarder(this))
    }
}
