/*
 * Moves the quick-phrase list onto the UI thread by posting a TitleCheckRunnable; if the dialog
 * has no activity, the result is dropped and no callback fires.
 */
package app.quicksetting.items

import app.data.entity.WordEntry
import app.util3.PhraseLoader

class TitleQueryListener(queryTask: TitleQueryTask) : PhraseLoader.PhraseListener {
    val queryTask: TitleQueryTask = queryTask

    override fun onPhrasesLoaded(entries: List<WordEntry>) {
        val activity = queryTask.dialog.activity
        if (activity != null) {
            activity.runOnUiThread(TitleCheckRunnable(this, entries))
        }
    }
}
