/*
 * Commits a picked word: a non-null WordInfo result has its word, source and originalSource copied
 * into a CompositionState as text, start and end, then passed to commitText; null does nothing.
 */
package app.commit

import app.data.callback.Callback
import app.ime.holder.CompositionState
import com.vivo.ai.ime.module.api.core.model.WordInfo

class WordCommitListener(private val ime: BasicPresent) : Callback<Any?> {
    override fun onResult(result: Any?) {
        val word = result as WordInfo?
        if (word != null) {
            val state = CompositionState()
            state.composingText = word.word
            state.composingStart = word.source
            state.composingEnd = word.originalSource
            ime.commitText(state)
        }
    }
}
