/*
 * Keeps the title counter and its colour in step with the title field and starts validation on
 * every change. onTextChanged writes the count over 4, for example 5/4. afterTextChanged starts
 * validateTitle with a fresh TitleResultCallback and turns the counter to the error colour once
 * the length exceeds 4.
 */
package app.quicksetting.items

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.vivo.ai.ime.setting.R

class TitleTextWatcher(dialog: AddPhrasesDialog) : TextWatcher {
    val dialog: AddPhrasesDialog = dialog

    override fun afterTextChanged(editable: Editable?) {
        dialog.validateTitle(TitleResultCallback(this))
        val tv: TextView = dialog.mTitleWordNumTv
        val context: Context? = dialog.context
        tv.setTextColor(context?.getColor(if (dialog.mPhrasesTitleEdit.text.length > 4) R.color.input_error else R.color.input_normal) ?: R.color.input_normal)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        dialog.mTitleWordNumTv.setText("${s?.length}/4")
    }
}
