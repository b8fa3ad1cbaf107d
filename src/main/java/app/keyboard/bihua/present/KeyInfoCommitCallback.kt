package app.keyboard.bihua.present

import android.text.TextUtils
import app.badge.input.PunctuationSymbols
import app.data.callback.Callback
import app.ime.core.api.model.KeyInfo

class KeyInfoCommitCallback(val presenter : KeyboardInputService,val keyInfo: KeyInfo) : Callback<String> {
    /**
     * The key's own text is appended after the result, or committed alone when the result is empty. Punctuation with a name resource is also announced.
     */
    override fun onResult(result: String) {
        presenter.keyboardView?.let {
            it.hwDector?.onKeyEvent(null)
        }

        if (!TextUtils.isEmpty(result)) {
            presenter.commitText(result + keyInfo.displayText)
        } else {
            presenter.commitText(keyInfo.displayText)
        }

        PunctuationSymbols.getSymbolResource(keyInfo.displayText)?.also { res ->
            presenter.keyboardView?.announceForAccessibility(presenter.context.resources.getString(res))
        }

    }


}
