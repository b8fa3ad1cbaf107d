/*
 * Commits the engine's composed text for a soft key, or sends the key itself when the composing
 * controller is not editable or the text is null or empty. Text whose composing state has
 * hasComposed set is pasted through the input panel; other text is committed as plain text.
 */
package app.commit

import app.composing.ComposingController
import app.core.config.InputPanelImpl
import app.data.callback.Callback
import app.ime.holder.ImePanelService
import app.keyboard.layout.SoftKey
import ime.pinyin.data.InputState

class ComposingCommitListener(val service: BasicPresent, val keyInfo: SoftKey) : Callback<InputState> {

    override fun onResult(commitInfo: InputState) {
        if (!(!ComposingController.isEditable() || commitInfo.text.isNullOrEmpty() || commitInfo.text == null)) {
            if (commitInfo.composing.hasComposed) {
                service.inputConnection?.let {
                    (ImePanelService.imePanel as InputPanelImpl).pasteEmoji(commitInfo.text, it)
                }
            } else {
                service.commitText(commitInfo.text)
            }
        } else {
            service.sendKeyEvent(keyInfo.keyCode, keyInfo.upperCase)
        }
    }

}
