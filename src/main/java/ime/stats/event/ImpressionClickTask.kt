/*
 * Classifies the word into a format key, loads the stored ImpressionClickReport for it, adds one
 * to each counter whose flag is set, and saves it under the same key. With only clicked true, just
 * clickCount grows; with both flags false, the item is saved unchanged.
 */
package ime.stats.event

import app.ime.event.GatherItemManager

class ImpressionClickTask(word: String, clicked: Boolean, impressed: Boolean) : Runnable {
    private val word = word
    private val clicked = clicked
    private val impressed = impressed
    override fun run() {
        val info = WordFormatReport.classifyWordFormat(word)
        val reportItem = ImpressionClickReport()
        GatherItemManager.getInstance().loadItem(reportItem, arrayOf(info))
        if (clicked) {
            reportItem.clickCount = reportItem.clickCount + 1
        }
        if (impressed) {
            reportItem.impressCount = reportItem.impressCount + 1
        }
        GatherItemManager.getInstance().saveItem(reportItem, arrayOf(info))
    }

}
