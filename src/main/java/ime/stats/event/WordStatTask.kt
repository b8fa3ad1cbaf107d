/*
 * Adds each counter of a precomputed WordSelectionStat delta to the stored stat for its type and
 * word length, then raises input by one, so input counts reports rather than records.
 */
package ime.stats.event

import app.ime.event.GatherItemManager

class WordStatTask(private val type: String, private val wdLen : String, private val stats : WordSelectionStat) : Runnable {

    override fun run() {
        val stat = WordSelectionStat()
        GatherItemManager.getInstance().loadItem(stat, arrayOf(type, wdLen))
        stat.firstWd += stats.firstWd
        stat.firstLine += stats.firstLine
        stat.firstPage += stats.firstPage
        stat.allWd += stats.allWd
        stat.normal += stats.normal
        stat.mix += stats.mix
        stat.input++
        GatherItemManager.getInstance().saveItem(stat, arrayOf(type, wdLen))
    }
}
