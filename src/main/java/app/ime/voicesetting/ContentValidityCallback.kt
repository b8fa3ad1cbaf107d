/*
 * Applies a content check result: it records validity on the activity, picks the content field's
 * background, then refreshes the save button so it reflects the new state.
 */
package app.ime.voicesetting

import app.util3.NightModeUtils
import com.vivo.ai.ime.setting.R
import com.vivo.ai.ime.setting.activity.AddAndEditPhrasesActivity

/**
 * 检测短语内容是否合法callback
 */

class ContentValidityCallback(val contentTextWatcher: PhraseContentWatcher) : AddAndEditPhrasesActivity.ResultCallback {
    override fun onResult(valid: Boolean) {
        AddAndEditPhrasesActivity.setContentValid(contentTextWatcher.activity, valid)
        if (valid) {
            AddAndEditPhrasesActivity.getContentEdit(contentTextWatcher.activity).setBackgroundResource(
                if (NightModeUtils.isNightMode()) R.drawable.bg_phrases_edittext_dark else R.drawable.bg_phrases_edittext
            )
        } else {
            // An invalid but empty field keeps the normal night or day background. Only non-empty
            // invalid content, such as a duplicate, gets the error background.
            if (AddAndEditPhrasesActivity.getContentEdit(contentTextWatcher.activity).text.toString().isNotEmpty()) {
                AddAndEditPhrasesActivity.getContentEdit(
                    contentTextWatcher.activity
                ).setBackgroundResource(R.drawable.bg_phrases_edittext_error)
            } else {
                AddAndEditPhrasesActivity.getContentEdit(contentTextWatcher.activity).setBackgroundResource(
                    if (NightModeUtils.isNightMode()) R.drawable.bg_phrases_edittext_dark else R.drawable.bg_phrases_edittext
                )
            }
        }
        AddAndEditPhrasesActivity.updateSaveButton(contentTextWatcher.activity)
    }
}
