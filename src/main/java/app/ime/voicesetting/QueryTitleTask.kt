/*
 * Starts a title check by loading the quick phrases; a CheckTitleListener receives them and
 * schedules the comparison with the entered title.
 */
package app.ime.voicesetting

import app.util3.PhraseLoader
import com.vivo.ai.ime.setting.activity.AddAndEditPhrasesActivity
import kotlin.jvm.internal.Ref

class QueryTitleTask(
    val activity: AddAndEditPhrasesActivity,
    val content: Ref.ObjectRef<String>,
    val callback: AddAndEditPhrasesActivity.ResultCallback
) : Runnable {

    override fun run() {
        val queryListener = CheckTitleListener(this)
        PhraseLoader.loadQuickPhrases(queryListener)
    }
}
