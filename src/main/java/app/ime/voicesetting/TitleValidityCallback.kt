package app.ime.voicesetting

import app.util3.NightModeUtils
import com.vivo.ai.ime.setting.R
import com.vivo.ai.ime.setting.activity.AddAndEditPhrasesActivity

/**
 * Applies the result to the title field: title validity, title background and save button.
 * PhraseTitleWatcher uses it for title checks.
 */
class TitleValidityCallback(val titleTextWatcher: PhraseTitleWatcher) : AddAndEditPhrasesActivity.ResultCallback {
    override fun onResult(valid: Boolean) {

        AddAndEditPhrasesActivity.setTitleValid(titleTextWatcher.activity, valid)
        if (valid) {
            // A valid title gets the normal background that matches the current night mode.
            AddAndEditPhrasesActivity.getTitleEdit(titleTextWatcher.activity).setBackgroundResource(if (NightModeUtils.isNightMode()) R.drawable.bg_phrases_edittext_dark else R.drawable.bg_phrases_edittext)
        } else {
            AddAndEditPhrasesActivity.getTitleEdit(titleTextWatcher.activity).setBackgroundResource(R.drawable.bg_phrases_edittext_error)
        }
        AddAndEditPhrasesActivity.updateSaveButton(titleTextWatcher.activity)
    }
}
