package app.ime.voicesetting

import app.util3.NightModeUtils
import com.vivo.ai.ime.setting.R
import com.vivo.ai.ime.setting.activity.AddAndEditPhrasesActivity

/**
 * Applies the result to the title field: title validity, title background and save button.
 * PhraseTextWatcher uses it for title checks.
 */
class ContentValidityCallback(val contentTextWatcher: PhraseTextWatcher) : AddAndEditPhrasesActivity.ResultCallback {
    override fun onResult(valid: Boolean) {

        AddAndEditPhrasesActivity.setTitleValid(contentTextWatcher.activity, valid)
        if (valid) {
            // A valid title gets the normal background that matches the current night mode.
            AddAndEditPhrasesActivity.getTitleEdit(contentTextWatcher.activity).setBackgroundResource(if (NightModeUtils.isNightMode()) R.drawable.bg_phrases_edittext_dark else R.drawable.bg_phrases_edittext)
        } else {
            AddAndEditPhrasesActivity.getTitleEdit(contentTextWatcher.activity).setBackgroundResource(R.drawable.bg_phrases_edittext_error)
        }
        AddAndEditPhrasesActivity.updateSaveButton(contentTextWatcher.activity)
    }
}
