/*
 * Adds one deletion to the WordDeleteStat stored under the type and deletion-kind params, as a
 * single load-increment-save.
 */
package ime.stats.event

import app.ime.event.GatherItemManager

class WordDeleteTask(private val type : String, private val deleteType : String) : Runnable{
    override fun run() {
        val stat = WordDeleteStat()
        GatherItemManager.getInstance().loadItem(stat, arrayOf(type, deleteType))
        stat.deleteNum++
        GatherItemManager.getInstance().saveItem(stat, arrayOf(type, deleteType))
    }
}
