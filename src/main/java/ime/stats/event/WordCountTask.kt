/*
 * Adds one to the stored count of the word's format class. The format string from
 * classifyWordFormat serves as the key for both load and save.
 */
package ime.stats.event

import app.ime.event.GatherItemManager

class WordCountTask(private val word: String) : Runnable {
    override fun run() {
        val info = WordFormatReport.classifyWordFormat(word)
        val reportItem = WordFormatReport()
        GatherItemManager.getInstance().loadItem(reportItem, arrayOf(info))
        reportItem.reportCount++
        GatherItemManager.getInstance().saveItem(reportItem, arrayOf(info))
    }

}
