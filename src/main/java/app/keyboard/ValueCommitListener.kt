/*
 * Commits the given string on the letter keyboard; a null value throws.
 */
package app.keyboard

import app.data.callback.Callback

class ValueCommitListener(val service: AbstractLetterKeyboard) : Callback<String?> {

    override fun onResult(value: String?) {
        service.commitText(value!!)
    }

}
