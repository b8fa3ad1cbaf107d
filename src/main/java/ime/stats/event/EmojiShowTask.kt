/*
 * Adds one to the stored showNum for the (type, source, word) triple that EmojiShowReport derives,
 * loading and saving with one key order.
 */
package ime.stats.event

import app.ime.event.GatherItemManager

class EmojiShowTask(type: String, source: String, word: String) : Runnable {
    private val type = type
    private val source = source
    private val word = word
    override fun run() {
        val reportItem = EmojiShowReport()
        GatherItemManager.getInstance().loadItem(reportItem, arrayOf(type, source, word))
        reportItem.showNum++
        GatherItemManager.getInstance().saveItem(reportItem, arrayOf(type, source, word))
    }

}
