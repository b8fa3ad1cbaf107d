/*
 * Holds the latest word list from setWords; clear hands it, possibly null, to EmojiShowReport and
 * then drops it.
 */
package app.stats.daily

import com.vivo.ai.ime.module.api.core.model.WordInfo
import ime.stats.event.EmojiShowReport

object ElvoVelHolder {
    private var words: ArrayList<WordInfo>? = null
    fun getInstance(): ElvoVelHolder {
        return this
    }

    fun clear(){
        EmojiShowReport.reportEmojiShow(words)
        words = null
    }

    fun setWords(csList: ArrayList<WordInfo>) {
        words = csList
    }
}
