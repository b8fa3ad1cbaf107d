package app.ime.service2

import app.data.callback.Callback2

/**
 * Commits the result without setting enterKeyPending.
 */
class CommitCallback(private val service: ExternalPresent) : Callback2<String> {
    override fun onResult(result: String) {
        service.commitText(result)
    }
}
