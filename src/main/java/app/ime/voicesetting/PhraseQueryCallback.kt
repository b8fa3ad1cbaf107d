/*
 * Posts a mutable copy of the loaded phrases to the activity's handler, where PhraseListLoadTask
 * builds the list.
 */
package app.ime.voicesetting

import app.data.entity.WordEntry
import app.util3.PhraseLoader

class PhraseQueryCallback(val owner: LoadEditPhrasesTask) : PhraseLoader.PhraseListener {

	override fun onPhrasesLoaded(list: List<WordEntry>) {
		owner.activity.handler.post(PhraseListLoadTask(this, list.toMutableList()))
	}
}
