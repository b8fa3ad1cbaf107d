/*
 * Saves the edited list: it deletes every phrase loaded at start, gives the remaining phrases the
 * loaded times by position, inserts them, closes the screen and queues a reload.
 */
package app.ime.voicesetting

import android.view.View
import app.data.entity.WordEntry
import app.data.helper.DaoHelper
import app.thread.JoviExecutor
import app.util3.PhraseLoader
import com.vivo.ai.ime.setting.activity.EditPhrasesListActivity
import com.vivo.ai.ime.vcodeless.PluginAgent

class SavePhrasesClickListener(val activity: EditPhrasesListActivity) : View.OnClickListener{



    override fun onClick(v: View) {
        PluginAgent.onClick(v)
        var toDeleteList = activity.originalList
        var helper = DaoHelper.getInstance(PhraseLoader.appContext)
        helper.deleteAll(helper.daoSession.phraseDao, toDeleteList)
        // reassign the loaded times by position so that the new order is kept
        (activity.phraseList ?: ArrayList<WordEntry>()).forEach { phrase ->
            phrase.time = activity.displayList[activity.phraseList!!.indexOf(phrase)].time
        }
        // An emptied list deletes everything and inserts nothing.
        if (activity.phraseList != null && activity.phraseList!!.size > 0) {
            var helper2 = DaoHelper.getInstance(PhraseLoader.appContext)
            helper2.insertAll(helper2.daoSession.phraseDao, activity.phraseList)
        }
        activity.finish()
        // The reload is queued only after the delete and insert calls have returned.
        JoviExecutor.ExecutorHolder.INSTANCE.execute(PhrasesCacheRunnable(this))
    }
}
