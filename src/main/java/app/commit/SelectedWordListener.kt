/*
 * Commits a selected word by wrapping it in a CompositionState, carrying the word's source and
 * originalSource in the composing start and end fields.
 */
package app.commit

import app.data.callback.Callback
import app.ime.holder.CompositionState
import com.vivo.ai.ime.module.api.core.model.WordInfo

class SelectedWordListener(private val service: BasicPresent) : Callback<WordInfo> {

    override fun onResult(selectInfo: WordInfo) {
        val info = CompositionState().also {
            it.composingText = selectInfo.word
            it.composingStart = selectInfo.source
            it.composingEnd = selectInfo.originalSource
        }
        service.commitText(info)
    }


}
