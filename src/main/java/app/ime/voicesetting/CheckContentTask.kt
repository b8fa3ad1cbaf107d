/*
 * Decides whether the entered phrase content may be saved, reports the answer through the query
 * task's callback and shows or hides the activity's already-exists text. Any matching phrase makes
 * the content invalid, unless the activity is editing and the content equals the edited phrase's
 * own content. With no match, content longer than 200 characters is invalid and anything else is
 * valid.
 */
package app.ime.voicesetting

import android.view.View
import app.data.entity.WordEntry
import com.vivo.ai.ime.setting.R
import com.vivo.ai.ime.setting.activity.AddAndEditPhrasesActivity

class CheckContentTask internal constructor(
    listener: CheckContentListener,
    private val phrases: MutableList<WordEntry>?
) :
    Runnable {
    private val queryContentTask: QueryContentTask = listener.queryContentTask

    override fun run() {
        val activity = queryContentTask.activity
        if (phrases?.isNotEmpty()!!) {
            // 编辑模式下内容未改变时视为合法
            if (AddAndEditPhrasesActivity.isEditModeStatic(activity) &&
                queryContentTask.content.element == AddAndEditPhrasesActivity.getPhrase(activity).content
            ) {
                AddAndEditPhrasesActivity.getContentExistTv(activity).visibility = View.GONE
                queryContentTask.callback.onResult(true)
                return
            }
            AddAndEditPhrasesActivity.getContentExistTv(activity).visibility = View.VISIBLE
            AddAndEditPhrasesActivity.getContentExistTv(activity).text =
                activity.getString(R.string.edit_phrases_content_already_exist)
            queryContentTask.callback.onResult(false)
        } else if (queryContentTask.content.element.length > 200) {
            queryContentTask.callback.onResult(false)
        } else {
            // This branch also hides the exist text.
            AddAndEditPhrasesActivity.getContentExistTv(activity).visibility = View.GONE
            queryContentTask.callback.onResult(true)
        }
    }

}
