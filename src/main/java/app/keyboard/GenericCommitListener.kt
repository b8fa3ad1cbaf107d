package app.keyboard

import app.data.callback.Callback2

/**
 * Commits the received string directly through the keyboard's commitText.
 */
class GenericCommitListener<T>(val service: AbstractLetterKeyboard) : Callback2<String?> {

    override fun onResult(value: String?) {
        service.commitText(value!!)
    }

}
