/*
 * Increments the stored delete counter of the session-wide input statistic, loaded and saved
 * without params, by one.
 */
package ime.stats.event

import app.ime.event.GatherItemManager

object DeleteTask : Runnable {
    override fun run() {
        val stat = InputSessionStat()
        GatherItemManager.getInstance().loadItem(stat, null)
        stat.deleteNum++
        GatherItemManager.getInstance().saveItem(stat, null)
    }
}
