/*
 * Adds one to the stored clickNum for the (type, source, word) triple that EmojiClickReport
 * derives, loading and saving with one key order.
 */
package ime.stats.event

import app.ime.event.GatherItemManager

class EmojiClickTask(type: String, source: String, word: String) : Runnable {
    private val type = type
    private val source = source
    private val word = word
    override fun run() {
        val reportItem = EmojiClickReport()
        GatherItemManager.getInstance().loadItem(reportItem, arrayOf(type, source, word))
        reportItem.clickNum++
        GatherItemManager.getInstance().saveItem(reportItem, arrayOf(type, source, word))
    }

}
