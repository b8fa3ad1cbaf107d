/*
 * Handles a chosen candidate word: it settles the translate flag, records the word on the
 * presenter, then routes the word one of three ways. Source 2003 goes to onWordSelected. An emoji
 * in a chat app is pasted through the input panel, and the composing word is then cleared.
 * Everything else is wrapped in a CompositionState and committed.
 */
package app.commit

import app.composing.ComposingController
import app.core.config.InputPanelImpl
import app.data.callback.Callback
import app.ime.holder.CompositionState
import app.ime.holder.ImePanelService
import app.util3.SettingUtils
import app.util3.SystemUtils
import com.vivo.ai.ime.module.api.core.model.WordInfo

class CandidateSelectListener(val service: BasicPresent) : Callback<WordInfo> {
    override fun onResult(candidate: WordInfo) {
        // Same translate handling as the commit listener: a server translation is consumed once
        // and is not flagged as a candidate commit.
        if (SettingUtils.isTranslateFromServer() && SettingUtils.translateModeOn) {
            SettingUtils.setTranslateFromServer(false)
            service.composingHandwrite = false
        } else {
            service.composingHandwrite = true
        }

        service.currentWord = candidate

        // Either special route sets this; while it stays false, the word falls through to the
        // generic CompositionState commit below.
        var handled = false
        if (candidate.source == 2003) {
            service.onWordSelected(candidate)
            handled = true
        } else if (WordInfo.WordSource.EMOJI.ordinal == candidate.source) {
            // An emoji outside a chat app, or with no input method service, is not handled here
            // and is committed as ordinary text.
            val service1 = service.inputMethodService
            if (service1 != null && SystemUtils.isChatApp(service1.currentInputEditorInfo.packageName)) {
                service1.currentInputConnection?.apply {
                    (ImePanelService.imePanel as InputPanelImpl).pasteEmoji(candidate.word, this)
                }
                ComposingController.commitWord(null)
                handled = true
            }
        }

        if (!handled) {
            val info = CompositionState().also {
                it.composingText = candidate.word
                it.composingStart = candidate.source
                it.composingEnd = candidate.originalSource
            }
            service.commitText(info)
        }
    }
}
