/*
 * Runs on the UI thread with the rows whose content equals the typed text and settles the content
 * check: any match shows the already-exists label and fails. With no match, content over 200
 * characters fails; otherwise the label is hidden and the check passes.
 */
package app.quicksetting.items

import android.view.View
import app.data.entity.WordEntry
import com.vivo.ai.ime.setting.R

class ContentCheckRunnable(owner: ContentQueryListener, entries: List<WordEntry>?) : Runnable {
    private val owner: ContentQueryListener = owner
    private val items: List<WordEntry>? = entries

    override fun run() {
        val queryTask = owner.queryTask
        if (items?.isNotEmpty() == true) {
            queryTask.dialog.mContentExistTv.visibility = View.VISIBLE
            queryTask.dialog.mContentExistTv.text = queryTask.dialog.getString(R.string.edit_phrases_content_already_exist)
            queryTask.resultCallback.onResult(false)
        } else {
            // Over-length content fails without changing the label; the red counter set by
            // ContentTextWatcher is then the only visible cue.
            if(queryTask.content.length > 200) {
                queryTask.resultCallback.onResult(false)
            } else {
                queryTask.dialog.mContentExistTv.visibility = View.GONE
                queryTask.resultCallback.onResult(true)
            }
        }
    }
}
