/*
 * Commits the string produced for a soft key after passing a null key event to the view's
 * hwDector, then announces the symbol's name when PunctuationSymbols has a resource for it.
 */
package app.commit

import app.data.callback.Callback
import app.ime.core.api.model.KeyInfo
import app.badge.input.PunctuationSymbols

class SoftKeyCommitListener(val service: BasicPresent, val keyInfo: KeyInfo) : Callback<String?> {

    override fun onResult(data: String?) {
        service.keyboardView?.let {
            it.hwDector?.onKeyEvent(null)
        }
        // The result must be non-null; a null value throws here.
        service.commitText(data!!)
        // Announce the spoken name of the committed symbol for accessibility
        PunctuationSymbols.getSymbolResource(keyInfo.displayText)?.let {
            service.keyboardView?.announceForAccessibility(service.context.resources.getString(it))
        }
    }

}
