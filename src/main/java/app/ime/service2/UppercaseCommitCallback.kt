/*
 * Uppercases each result with locale-independent ROOT rules and sends it through commitRaw, not
 * commitText.
 */
package app.ime.service2

import app.data.callback.Callback
import java.util.Locale

class UppercaseCommitCallback(private val service: ExternalPresent) : Callback<String> {
    override fun onResult(result: String) {
        val upper = result.uppercase(Locale.ROOT)
        ExternalPresent.commitRaw(service, upper)
    }
}
