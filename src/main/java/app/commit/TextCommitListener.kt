/*
 * Passes the callback's text straight to the presenter's commitText.
 */
package app.commit

import app.data.callback.Callback

class TextCommitListener(val service: BasicPresent) : Callback<String> {

    override fun onResult(commitText: String) {
        service.commitText(commitText)
    }
}
