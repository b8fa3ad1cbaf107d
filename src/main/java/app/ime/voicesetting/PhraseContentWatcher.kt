/*
 * Tracks edits to the phrase content: each change updates an n/200 counter, reruns the activity's
 * validity check and colours the counter as an error past 200 characters.
 */
package app.ime.voicesetting

import android.text.Editable
import android.text.TextWatcher
import com.vivo.ai.ime.setting.R
import com.vivo.ai.ime.setting.activity.AddAndEditPhrasesActivity

class PhraseContentWatcher(val activity: AddAndEditPhrasesActivity) : TextWatcher {

	override fun afterTextChanged(s: Editable) {

		activity.checkValidity(ContentValidityCallback(this))
		val contentLength = activity.contentEdit.text.length
		// Exactly 200 characters still shows the normal colour, and 201 switches to the error
		// colour.
		activity.contentWordNumTv.setTextColor(activity.getColor(if (contentLength > 200) R.color.input_error else R.color.input_normal))
	}

	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
		activity.contentWordNumTv.setText("${s?.length}/200")
	}

}
