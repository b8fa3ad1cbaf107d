package app.keyboard

import app.data.callback.Callback2

/**
 * Commits the callback's string unchanged through the keyboard.
 */
class ValueCommitListener(val service: AbstractLetterKeyboard) : Callback2<String?> {

    override fun onResult(value: String?) {
        service.commitText(value!!)
    }

}
