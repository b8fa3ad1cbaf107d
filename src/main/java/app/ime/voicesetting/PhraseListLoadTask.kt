package app.ime.voicesetting

import app.data.entity.WordEntry
import ime.setting.phrase.adapter.PhraseListAdapter

class PhraseListLoadTask(val loader: PhraseQueryCallback, val phrases: MutableList<WordEntry>) : Runnable {

	/**
	 * Posted to the activity handler, so the list, adapter and list view are set on that handler's
	 * thread.
	 */
	override fun run() {
		val activity = loader.owner.activity
		activity.phraseList = phrases
		if(activity.phraseList != null){
			// the loaded phrases are what a save deletes before it inserts the edited list
			activity.originalList.addAll(phrases)
			// keep detached copies of the loaded phrases
			for(entry in activity.phraseList!!){
				// Separate copies keep displayList's times by position while phraseList is
				// reordered; save reads them back.
				val copyOf = WordEntry()
				copyOf.id = entry.id
				copyOf.time = entry.time
				copyOf.title = entry.title
				copyOf.content = entry.content
				copyOf.isBuiltIn = entry.isBuiltIn
				copyOf.type = entry.type
				activity.displayList.add(copyOf)
			}
		}
		// The adapter gets phraseList itself, so drags reorder phraseList and leave displayList
		// alone.
		activity.adapter = PhraseListAdapter(activity, activity.phraseList)
		activity.dragSortListView.setAdapter(activity.adapter)
	}
}
