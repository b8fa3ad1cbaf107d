/*
 * Stores freshly loaded phrases on the list activity, then switches between the list and the
 * empty-state image and text. It reads the list back through getPhrases rather than using its own
 * argument, so whatever setPhrases keeps is what is shown and given to the adapter.
 */
package app.ime.voicesetting

import android.view.View
import app.data.entity.WordEntry
import com.vivo.ai.ime.setting.activity.MyPhrasesActivity

class RefreshPhrasesTask internal constructor(
    private val queryListener: PhrasesQueryListener,
    private val phrases: MutableList<WordEntry>?
) : Runnable {
    override fun run() {
        // Ends quietly when the activity reference is null.
        val activity = queryListener.loadPhrasesTask.activity ?: return
        MyPhrasesActivity.setPhrases(activity, phrases)
        val list = MyPhrasesActivity.getPhrases(activity)
        if (list.isNullOrEmpty()) {
            MyPhrasesActivity.getRecyclerView(activity).visibility = View.GONE
            MyPhrasesActivity.getBlankImg(activity).visibility = View.VISIBLE
            MyPhrasesActivity.getBlankTv(activity).visibility = View.VISIBLE
        } else {
            MyPhrasesActivity.getRecyclerView(activity).visibility = View.VISIBLE
            MyPhrasesActivity.getBlankImg(activity).visibility = View.GONE
            MyPhrasesActivity.getBlankTv(activity).visibility = View.GONE
            MyPhrasesActivity.getAdapter(activity)?.setPhrases(MyPhrasesActivity.getPhrases(activity))
        }
    }
}
