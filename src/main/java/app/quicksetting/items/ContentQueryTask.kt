/*
 * Runs on the executor thread: it queries the WordEntry rows whose content exactly equals the
 * typed text and hands the list straight to a new ContentQueryListener, which moves back to the UI
 * thread. PhraseLoader.appContext must already be set, as AddPhrasesDialog.onCreate does.
 */
package app.quicksetting.items

import app.data.entity.WordEntry
import app.data.helper.DaoHelper
import app.util3.PhraseLoader
import com.vivo.ai.ime.greendao.PhraseDao

class ContentQueryTask(dialog: AddPhrasesDialog, content: String, resultCallback: AddPhrasesDialog.ResultCallback) : Runnable {
    val dialog: AddPhrasesDialog = dialog
    val content: String = content
    val resultCallback: AddPhrasesDialog.ResultCallback = resultCallback

    override fun run() {
        ContentQueryListener(this).onPhrasesLoaded(DaoHelper.getInstance(PhraseLoader.appContext).queryList(
            WordEntry::class.java, PhraseDao.Properties.Content.eq(content)))
    }
}
