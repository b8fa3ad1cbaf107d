package app.keyboard.bihua.present

import android.text.TextUtils
import app.badge.input.PunctuationSymbols
import app.data.callback.Callback2
import app.ime.core.api.model.KeyInfo

class KeyInfoCommitCallback(val presenter : KeyboardInputService,val keyInfo: KeyInfo) : Callback2<String?> {
    /**
     * The key's own text is appended after the result, or committed alone when the result is null
     * or empty. Punctuation with a name resource is also announced.
     */
    override fun onResult(result: String?) {
        presenter.mainKeyboardView?.let {
            it.hwDector?.onKeyEvent(null)
        }

        if (!TextUtils.isEmpty(result)) {
            presenter.commitText(result + keyInfo.commitText)
        } else {
            presenter.commitText(keyInfo.commitText)
        }

        PunctuationSymbols.instance.getSymbolResource(keyInfo.commitText)?.also { res ->
            presenter.frameView?.announceForAccessibility(presenter.context.resources.getString(res))
        }

    }


}
