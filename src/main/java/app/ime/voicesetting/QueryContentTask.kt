/*
 * Queries stored phrases whose content equals the entered text directly through the DAO, then
 * passes them to a CheckContentListener, which posts the check to the activity's handler.
 */
package app.ime.voicesetting

import app.data.entity.WordEntry
import app.data.helper.DaoHelper
import app.util3.PhraseLoader
import com.vivo.ai.ime.greendao.PhraseDao
import com.vivo.ai.ime.setting.activity.AddAndEditPhrasesActivity
import kotlin.jvm.internal.Ref

class QueryContentTask(
    val activity: AddAndEditPhrasesActivity,
    val content: Ref.ObjectRef<String>,
    val callback: AddAndEditPhrasesActivity.ResultCallback
) : Runnable {

    override fun run() {
        // Reads the shared reference's value once, when the task runs.
        val content: String = content.element
        val queryListener = CheckContentListener(this)
        val phrases = DaoHelper.getInstance(PhraseLoader.appContext).queryList(
            WordEntry::class.java, PhraseDao.Properties.Content.eq(content)
        )
        queryListener.onPhrasesLoaded(phrases)
    }
}
