/*
 * Runs on the executor thread and loads every quick phrase, because TitleCheckRunnable finds
 * duplicates by scanning that list rather than through a targeted query.
 */
package app.quicksetting.items

import app.util3.PhraseLoader

class TitleQueryTask(dialog: AddPhrasesDialog, title: String, resultCallback: AddPhrasesDialog.ResultCallback) : Runnable {
    val dialog: AddPhrasesDialog = dialog
    val title: String = title
    val resultCallback: AddPhrasesDialog.ResultCallback = resultCallback

    override fun run() {
        PhraseLoader.loadQuickPhrases(TitleQueryListener(this))
    }
}
