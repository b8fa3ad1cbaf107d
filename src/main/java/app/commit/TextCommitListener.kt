package app.commit

import app.data.callback.Callback2

/**
 * Commits the callback's string unchanged through the presenter.
 */
class TextCommitListener(val service: BasicPresent) : Callback2<String> {

    override fun onResult(commitText: String) {
        service.commitText(commitText)
    }
}
