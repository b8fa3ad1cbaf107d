/*
 * Runs on the UI thread with the loaded quick phrases and decides whether the typed title is
 * already taken, updating the title label and reporting through the callback.
 */
package app.quicksetting.items

import android.text.TextUtils
import android.view.View
import app.data.entity.WordEntry
import com.vivo.ai.ime.setting.R

class TitleCheckRunnable(owner: TitleQueryListener, entries: List<WordEntry>?) : Runnable {
    private val owner: TitleQueryListener = owner
    private val items: List<WordEntry>? = entries

    override fun run() {
        val titleList: MutableList<String> = ArrayList()
        val queryTask = owner.queryTask
        if (items?.isNotEmpty() == true) {
            for (item in items!!) {
                if(!TextUtils.isEmpty(item.title) && !TextUtils.isEmpty(item.content)) {
                    val isBuildInPhrases: Int? = item.isBuiltIn
                    if(isBuildInPhrases == null || isBuildInPhrases != 1) {
                        item.title?.let { titleList.add(it) }
                    } else {
                        item.title?.let { titleList.addAll(it.split("\u3001"))}
                    }
                }
            }
            // Only an exact match against one collected title counts as a duplicate.
            if ((titleList)?.contains(queryTask.title) == true) {
                queryTask.dialog.mTitleExistTv.visibility = View.VISIBLE
                queryTask.dialog.mTitleExistTv.text = queryTask.dialog.getString(R.string.edit_phrases_already_exist)
                queryTask.resultCallback.onResult(false)
            } else {
                queryTask.dialog.mTitleExistTv.visibility = View.GONE
                queryTask.resultCallback.onResult(true)
            }
        } else {
            // An empty or null phrase list leaves nothing to clash with, so the title passes.
            queryTask.dialog.mTitleExistTv.visibility = View.GONE
            queryTask.resultCallback.onResult(true)
        }
    }
}
