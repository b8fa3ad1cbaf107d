package app.keyboard.bihua.present

import app.data.callback.Callback2

class PlainCommitCallback(val presenter : KeyboardInputService) : Callback2<String> {
    /**
     * The result is committed unchanged.
     */
    override fun onResult(result: String) {
        presenter.commitText(result)
    }


}
