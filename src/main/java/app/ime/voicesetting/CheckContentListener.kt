/*
 * Takes the phrases matching the entered content and posts a CheckContentTask with a mutable copy
 * to the activity's handler, so the check runs on that handler's thread.
 */
package app.ime.voicesetting

import app.data.entity.WordEntry
import app.util3.PhraseLoader
import com.vivo.ai.ime.setting.activity.AddAndEditPhrasesActivity

class CheckContentListener internal constructor(val queryContentTask: QueryContentTask) :
    PhraseLoader.PhraseListener {
    override fun onPhrasesLoaded(phrases: List<WordEntry>) {
        AddAndEditPhrasesActivity.getHandler(queryContentTask.activity).post(CheckContentTask(this, phrases.toMutableList()))
    }

}
