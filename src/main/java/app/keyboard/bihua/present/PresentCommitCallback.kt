package app.keyboard.bihua.present

import app.data.callback.Callback2

class PresentCommitCallback(val presenter : KeyboardInputService) : Callback2<String> {


    /**
     * The commit is flagged as coming from a candidate before commitText runs.
     */
    override fun onResult(result: String) {
        presenter.composingHandwrite = true
        presenter.commitText(result)
    }


}
