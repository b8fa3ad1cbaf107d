/*
 * Adds one show to the NewWordShowStat stored under its type and location params, running on the
 * engine handler.
 */
package ime.stats.event

import app.ime.event.GatherItemManager

/**
 *
 *新词 热词 上屏统计
 */
class NewWordShowTask(val type: String, val position: String) : Runnable{

    override fun run() {
        val stat = NewWordShowStat()
        GatherItemManager.getInstance().loadItem(stat, arrayOf(type, position))
        stat.showNum++
        GatherItemManager.getInstance().saveItem(stat, arrayOf(type, position))
    }
}
