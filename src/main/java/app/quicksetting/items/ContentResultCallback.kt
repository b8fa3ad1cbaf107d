/*
 * Applies a content validation result: it stores the result in contentValid, picks the edit box
 * background, then refreshes the save button. A pass gets the normal background for the current
 * night mode. A failure gets the error background only when text is present, so empty content
 * blocks saving without being painted red.
 */
package app.quicksetting.items

import app.util3.NightModeUtils
import com.vivo.ai.ime.setting.R

class ContentResultCallback(textWatcher: ContentTextWatcher) : AddPhrasesDialog.ResultCallback {
    private val textWatcher: ContentTextWatcher = textWatcher

    override fun onResult(validate: Boolean) {
        textWatcher.dialog.contentValid = validate
        if(validate) {
            textWatcher.dialog.mPhrasesContentEdit.setBackgroundResource(
                if (NightModeUtils.isNightMode()) R.drawable.bg_phrases_edittext_dark else R.drawable.bg_phrases_edittext
            )
        } else {
            if(textWatcher.dialog.mPhrasesContentEdit.text.toString().length > 0) {
                textWatcher.dialog.mPhrasesContentEdit.setBackgroundResource(R.drawable.bg_phrases_edittext_error)
            } else {
                textWatcher.dialog.mPhrasesContentEdit.setBackgroundResource(if (NightModeUtils.isNightMode()) R.drawable.bg_phrases_edittext_dark else R.drawable.bg_phrases_edittext)
            }
        }
        textWatcher.dialog.updateSaveButton()
    }
}
