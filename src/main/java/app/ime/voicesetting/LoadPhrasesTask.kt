/*
 * Loads the quick phrases and hands them to a PhrasesQueryListener that refreshes the list screen.
 */
package app.ime.voicesetting

import app.util3.PhraseLoader
import com.vivo.ai.ime.setting.activity.MyPhrasesActivity

class LoadPhrasesTask(val activity: MyPhrasesActivity?) : Runnable {

    override fun run() {
        PhraseLoader.loadQuickPhrases(PhrasesQueryListener(this))
    }


}
