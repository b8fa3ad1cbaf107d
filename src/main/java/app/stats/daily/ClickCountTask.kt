/*
 * Runnable that raises the stored click count for one word length: it loads the
 * ClickImpressionStat keyed by that length, adds one, and saves it back.
 */
package app.stats.daily

import app.ime.event.GatherItemManager
import ime.stats.event.ClickImpressionStat

class ClickCountTask(private val wordLength: Int) : Runnable {
    override fun run() {
        val stat = ClickImpressionStat()
        val args = arrayOf(wordLength.toString())
        GatherItemManager.getInstance().loadItem(stat, args)
        stat.clickNum = stat.clickNum + 1
        GatherItemManager.getInstance().saveItem(stat, args)
    }
}
