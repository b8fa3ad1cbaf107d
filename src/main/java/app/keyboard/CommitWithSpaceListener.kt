/*
 * Commits a letter keyboard's engine result inside one batch edit and decides where a space goes.
 * Outside single-letter mode the text is committed as it is. In that mode, the result's
 * visibility, withSpace and keyType together choose whether to append a space, prepend one, or
 * commit only a space.
 */
package app.keyboard

import app.data.callback.Callback
import app.input.mapping.CommonUtils
import ui.translate.presenter.TranslatePresenter
import app.util3.SettingUtils
import ime.pinyin.data.InputState

class CommitWithSpaceListener(
        val service: AbstractLetterKeyboard, val keyType: Int, val withSpace: Boolean
) : Callback<InputState?> {

    override fun onResult(commitInfo: InputState?) {
        // A null result throws here, so the callback always expects a value.
        commitInfo!!
        service.inputConnection?.beginBatchEdit()

        // For a non-zero keyType the hint already in the field is removed first; for example, a
        // three-character hint deletes three characters before the cursor.
        if (!commitInfo.hint.isNullOrEmpty() && keyType != 0) {
            service.inputConnection?.deleteSurroundingText(commitInfo.hint!!.length, 0)
        }
        // 单字母模式不走拼音
        // (letter style: singleLetterMode is true in word style, where the typed hint is already
        // in the field and the branch below replaces it and adds the auto-space)
        if (!service.singleLetterMode) {
            service.commitText(commitInfo.text)
        } else {
            if (commitInfo.isVisible) {
                if (withSpace) {
                    service.commitText(commitInfo.text + " ")
                } else {
                    // Without withSpace, a space is prepended unless the character before the
                    // cursor is a word character. So "cat" typed after "x" joins it, while at the
                    // start of an empty field it becomes " cat".
                    val beforeCursor = service.inputConnection?.getTextBeforeCursor(1, 0)
                    if (beforeCursor != null && beforeCursor.isNotEmpty() &&
                            CommonUtils.isWordChar(beforeCursor[0])) {
                        service.commitText(commitInfo.text)
                    } else {
                        service.commitText(" " + commitInfo.text)
                    }
                }
            } else {
                if (withSpace) {
                    if (keyType == 0) {
                        service.commitText(" ")
                    } else {
                        service.commitText(commitInfo.text + " ")
                    }
                } else {
                    if (keyType != 0) {
                        // With fast translate and translate mode both on, the hint is replaced
                        // through the translate view instead of being committed; without a hint
                        // nothing is committed.
                        if (!SettingUtils.fastTranslateSwitch || !SettingUtils.translateModeOn) {
                            service.commitText(commitInfo.text)
                        } else if (!commitInfo.hint.isNullOrEmpty()) {
                            TranslatePresenter.translateView?.replaceBeforeCursor(
                                    commitInfo.hint!!.length, commitInfo.text
                            )
                        }
                    }
                }
            }
        }
        service.inputConnection?.endBatchEdit()
    }

}
