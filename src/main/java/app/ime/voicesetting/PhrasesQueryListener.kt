/*
 * Posts a RefreshPhrasesTask with a mutable copy of the loaded phrases to the list activity's
 * handler. The result is dropped when the activity reference is null.
 */
package app.ime.voicesetting

import app.data.entity.WordEntry
import app.util3.PhraseLoader
import com.vivo.ai.ime.setting.activity.MyPhrasesActivity

class PhrasesQueryListener internal constructor(val loadPhrasesTask: LoadPhrasesTask) :
    PhraseLoader.PhraseListener {

    override fun onPhrasesLoaded(phrases: List<WordEntry>) {
        MyPhrasesActivity.getHandler(loadPhrasesTask.activity ?: return)
            .post(RefreshPhrasesTask(this, phrases.toMutableList()))
    }


}
