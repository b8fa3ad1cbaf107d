/*
 * Adds the word count and one input to the session-wide InputSessionStat, which is loaded and
 * saved without params.
 */
package ime.stats.event

import app.ime.event.GatherItemManager

class WordNumTask(private val wdNum: Int) : Runnable{
    override fun run() {
        val stat = InputSessionStat()
        GatherItemManager.getInstance().loadItem(stat, null)
        stat.wdNum += wdNum
        stat.inputNum++
        GatherItemManager.getInstance().saveItem(stat, null)
    }
}
