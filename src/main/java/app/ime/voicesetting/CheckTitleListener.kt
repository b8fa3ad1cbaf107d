/*
 * Takes the loaded quick phrases for a title check and posts a CheckTitleTask with a mutable copy
 * to the activity's handler.
 */
package app.ime.voicesetting

import app.data.entity.WordEntry
import app.util3.PhraseLoader
import com.vivo.ai.ime.setting.activity.AddAndEditPhrasesActivity

class CheckTitleListener internal constructor(val queryTitleTask: QueryTitleTask) :
    PhraseLoader.PhraseListener {
    override fun onPhrasesLoaded(phrases: List<WordEntry>) {
        AddAndEditPhrasesActivity.getHandler(queryTitleTask.activity).post(CheckTitleTask(this, phrases.toMutableList()))
    }

}
