/*
 * Passes each string result unchanged to the presenter's commitText.
 */
package app.ime.service2

import app.data.callback.Callback

class CommitCallback(private val service: ExternalPresent) : Callback<String> {
    override fun onResult(result: String) {
        service.commitText(result)
    }
}
