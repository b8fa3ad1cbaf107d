/*
 * Checks whether the entered title clashes with an existing phrase title, reports through the
 * query task's callback and toggles the title-exists text. Titles are gathered only from phrases
 * that have both a title and content. The entered title is valid when it is absent from them, or
 * in edit mode when it equals the edited phrase's own title.
 */
package app.ime.voicesetting

import android.text.TextUtils
import android.view.View
import app.data.entity.WordEntry
import com.vivo.ai.ime.setting.R
import com.vivo.ai.ime.setting.activity.AddAndEditPhrasesActivity

class CheckTitleTask internal constructor(
    listener: CheckTitleListener,
    private val phrases: MutableList<WordEntry>?
) :
    Runnable {
    private val queryTitleTask: QueryTitleTask = listener.queryTitleTask

    override fun run() {
        val activity = queryTitleTask.activity
        val titles = ArrayList<String>()
        // With no phrases loaded there can be no clash, so the title is accepted at once.
        if (phrases.isNullOrEmpty()) {
            AddAndEditPhrasesActivity.getTitleExistTv(activity).visibility = View.GONE
            queryTitleTask.callback.onResult(true)
            return
        }
        for (phrase in phrases) {
            if (TextUtils.isEmpty(phrase.title) || TextUtils.isEmpty(phrase.content)
            ) {
                continue
            }
            // Each part of a split built-in title becomes reserved, so a new title equal to any
            // one part is rejected.
            if (phrase.isBuiltIn != null && phrase.isBuiltIn == 1) {
                // 内置短语的名称由多个名称拼接而成
                titles.addAll(
                    phrase.title.split("\u3001")
                )
            } else {
                titles.add(phrase.title)
            }
        }
        if ((AddAndEditPhrasesActivity.isEditModeStatic(activity) &&
                    queryTitleTask.content.element == AddAndEditPhrasesActivity.getPhrase(activity).title) || !titles.contains(
                queryTitleTask.content.element
            )
        ) {
            AddAndEditPhrasesActivity.getTitleExistTv(activity).visibility = View.GONE
            queryTitleTask.callback.onResult(true)
        } else {
            AddAndEditPhrasesActivity.getTitleExistTv(activity).visibility = View.VISIBLE
            AddAndEditPhrasesActivity.getTitleExistTv(activity).text =
                activity.getString(R.string.edit_phrases_already_exist)
            queryTitleTask.callback.onResult(false)
        }
    }
}
