/*
 * Moves the content query result onto the UI thread by posting a ContentCheckRunnable; if the
 * dialog has no activity, the result is dropped and no callback fires.
 */
package app.quicksetting.items

import app.data.entity.WordEntry
import app.util3.PhraseLoader

class ContentQueryListener(queryTask: ContentQueryTask) : PhraseLoader.PhraseListener {
    val queryTask: ContentQueryTask = queryTask

    override fun onPhrasesLoaded(entries: List<WordEntry>) {
        val activity = queryTask.dialog.activity
        if (activity != null) {
            activity.runOnUiThread(ContentCheckRunnable(this, entries))
        }
    }
}
