/*
 * Increments the stored clear counter of the session-wide input statistic, which is loaded and
 * saved without params, by one.
 */
package ime.stats.event

import app.ime.event.GatherItemManager

object ClearTask : Runnable {
    override fun run() {
        val stat = InputSessionStat()
        GatherItemManager.getInstance().loadItem(stat, null)
        stat.clearNum++
        GatherItemManager.getInstance().saveItem(stat, null)
    }
}
