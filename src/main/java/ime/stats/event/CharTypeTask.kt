/*
 * Adds one to the stored showNum of a (charType, charNum) pair. The item is loaded, incremented
 * and saved with the same key array, so both calls address that pair.
 */
package ime.stats.event

import app.ime.event.GatherItemManager

class CharTypeTask(charType: String, charNum: String) : Runnable {
    private val charType = charType
    private val charNum = charNum
    override fun run() {
        val reportItem = CharTypeReport()
        GatherItemManager.getInstance().loadItem(reportItem, arrayOf(charType, charNum))
        reportItem.showNum++
        GatherItemManager.getInstance().saveItem(reportItem, arrayOf(charType, charNum))
    }

}
