/*
 * Starts loading quick phrases, handing PhraseLoader a callback that keeps this task so the
 * results reach its activity.
 */
package app.ime.voicesetting

import app.util3.PhraseLoader
import com.vivo.ai.ime.setting.activity.EditPhrasesListActivity

class LoadEditPhrasesTask(val activity: EditPhrasesListActivity) : Runnable {

	override fun run() {
		PhraseLoader.loadQuickPhrases(PhraseQueryCallback(this))
	}
}
