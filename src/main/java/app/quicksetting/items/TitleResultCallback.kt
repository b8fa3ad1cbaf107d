/*
 * Applies a title validation result: it stores the result in titleValid, shows the
 * night-mode-aware normal background on success or the error background on failure, then refreshes
 * the save button. It does not check for empty text, since an empty title always passes.
 */
package app.quicksetting.items

import app.util3.NightModeUtils
import com.vivo.ai.ime.setting.R

class TitleResultCallback(textWatcher: TitleTextWatcher) : AddPhrasesDialog.ResultCallback {
    private val textWatcher: TitleTextWatcher = textWatcher

    override fun onResult(validate: Boolean) {
        textWatcher.dialog.titleValid = validate
        if(validate) {
            textWatcher.dialog.mPhrasesTitleEdit.setBackgroundResource(
                if (NightModeUtils.isNightMode()) R.drawable.bg_phrases_edittext_dark else R.drawable.bg_phrases_edittext
            )
        } else {
            textWatcher.dialog.mPhrasesTitleEdit.setBackgroundResource(R.drawable.bg_phrases_edittext_error)
        }
        textWatcher.dialog.updateSaveButton()
    }
}
