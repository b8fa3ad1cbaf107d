/*
 * Watches the phrase title field. Each change updates the length counter, colors it by a
 * four-character limit and starts the asynchronous title check again.
 */
package app.ime.voicesetting

import android.text.Editable
import android.text.TextWatcher
import com.vivo.ai.ime.setting.R
import com.vivo.ai.ime.setting.activity.AddAndEditPhrasesActivity

class PhraseTitleWatcher(val activity: AddAndEditPhrasesActivity) : TextWatcher {


    /**
     * Every edit runs the title check again, and the result arrives later through
     * TitleValidityCallback.
     */
    override fun afterTextChanged(s: Editable?) {

        AddAndEditPhrasesActivity.checkTitleStatic(activity, TitleValidityCallback(this))
        // The color reads the field directly: five characters give input_error and four give
        // input_normal, whatever the pending check returns.
        AddAndEditPhrasesActivity.getTitleWordNumTv(activity).setTextColor(
            activity.getColor(
                if ((AddAndEditPhrasesActivity.getTitleEdit(activity).text.length > 4)) R.color.input_error
                else R.color.input_normal
            )
        )
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Shows the current length over the limit, for example "3/4" for three characters.
        AddAndEditPhrasesActivity.getTitleWordNumTv(activity).text = "${s?.length}/4"
    }

}
