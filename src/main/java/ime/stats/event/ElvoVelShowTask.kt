/*
 * Runs on the engine handler and adds one show to the ElvoVelShowStat stored under its type and
 * location params.
 */
package ime.stats.event

import app.ime.event.GatherItemManager

/**
 *
 * 云词上屏统计
 */
class ElvoVelShowTask(val type: String, val position: String) : Runnable{

    override fun run() {
        val stat = ElvoVelShowStat()
        GatherItemManager.getInstance().loadItem(stat, arrayOf(type, position))
        stat.showNum++
        GatherItemManager.getInstance().saveItem(stat, arrayOf(type, position))
    }
}
