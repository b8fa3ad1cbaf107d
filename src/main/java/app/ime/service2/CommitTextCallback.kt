/*
 * Commits each string result, then raises the shared ExternalPresent.enterKeyPending flag.
 */
package app.ime.service2

import app.data.callback.Callback

class CommitTextCallback(private val service: ExternalPresent) : Callback<String> {
    override fun onResult(result: String) {
        service.commitText(result)
        ExternalPresent.enterKeyPending = true
    }
}
