package app.keyboard.bihua.present

import app.data.callback.Callback

class PresentCommitCallback(val presenter : KeyboardInputService) : Callback<String> {


    /**
     * The commit is flagged as coming from a candidate before commitText runs.
     */
    override fun onResult(result: String) {
        presenter.composingHandwrite = true
        presenter.commitText(result)
    }


}
