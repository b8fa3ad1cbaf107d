/*
 * Merges the impression, click and input counts of a given ClickStats into the stored ClickStats,
 * which is loaded and saved without params.
 */
package ime.stats.event

import app.ime.event.GatherItemManager

class SessionStatTask(private val stats: ClickStats) : Runnable {
    override fun run() {
        val stat = ClickStats()
        GatherItemManager.getInstance().loadItem(stat, null)
        stat.impressionCount += stats.impressionCount
        stat.clickCount += stats.clickCount
        stat.inputCount += stats.inputCount
        GatherItemManager.getInstance().saveItem(stat, null)
    }
}
