/*
 * Runnable that fetches the phrases for a category key, which may be null, from the word provider
 * on whatever thread runs it, and then hands the list to the listener.
 */
package app.quicksetting.items

import app.cloud.service.ContactPhraseService
import app.data.entity.WordEntry
import module.api.WordModule
import app.util3.PhraseLoader

class PhraseLoadTask(
    private val callback: PhraseLoader.PhraseListener,
    private val key: String?
) : Runnable {
    override fun run() {
        val result = (WordModule.provider as ContactPhraseService).getPhrasesByCategory(key)
        callback.onPhrasesLoaded(result as MutableList<WordEntry>)
    }
}
