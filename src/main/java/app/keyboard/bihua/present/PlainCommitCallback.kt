/*
 * Passes any string result unchanged to the presenter's commitText.
 */
package app.keyboard.bihua.present

import app.data.callback.Callback

class PlainCommitCallback(val presenter : KeyboardInputService) : Callback<String> {
    /**
     * The result is committed unchanged.
     */
    override fun onResult(result: String) {
        presenter.commitText(result)
    }


}
