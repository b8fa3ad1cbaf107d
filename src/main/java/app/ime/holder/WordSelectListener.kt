/*
 * Callback receiving one WordInfo each time a word is selected.
 */
package app.ime.holder

import com.vivo.ai.ime.module.api.core.model.WordInfo

interface WordSelectListener {

    fun onWordSelected(word: WordInfo)
}
