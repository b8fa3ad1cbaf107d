package app.keyboard.bihua.present

import app.data.callback.Callback2

class PresentCommitCallback(val presenter : KeyboardInputService) : Callback2<String?> {


    /**
     * The commit is flagged as coming from a candidate before commitText runs. A null result
     * throws.
     */
    override fun onResult(result: String?) {
        setFromCandidate(presenter,true)
        presenter.commitText(result!!)
    }


}
