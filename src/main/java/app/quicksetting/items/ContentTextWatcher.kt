/*
 * Keeps the content counter and its colour in step with the content field and starts validation on
 * every change. onTextChanged writes the count over 200, for example 205/200. afterTextChanged
 * starts validateContent with a fresh ContentResultCallback and turns the counter to the error
 * colour once the length exceeds 200.
 */
package app.quicksetting.items

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.vivo.ai.ime.setting.R

class ContentTextWatcher(dialog: AddPhrasesDialog) : TextWatcher {
    val dialog: AddPhrasesDialog = dialog

    override fun afterTextChanged(editable: Editable?) {
        dialog.validateContent(ContentResultCallback(this))
        val tv: TextView = dialog.mContentWordNumTv
        val context: Context? = dialog.context
        tv.setTextColor(context?.getColor(if (dialog.mPhrasesContentEdit.text.length > 200) R.color.input_error else R.color.input_normal) ?: R.color.input_normal)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        dialog.mContentWordNumTv.setText("${s?.length}/200")
    }
}
