/*
 * Folds one keyboard session into the stored totals for its (name, keyboardType) pair. For
 * example, a stored count of 3 and duration of 9000, plus a session of 1500, give 4 and 10500.
 */
package ime.stats.event

import app.ime.event.GatherItemManager

class KeyboardDurationTask(name: String, keyboardType: String, duration: Long) : Runnable {
    private val name = name
    private val keyboardType = keyboardType
    private val duration = duration
    override fun run() {
        val reportItem = KeyboardDurationReport()
        GatherItemManager.getInstance().loadItem(reportItem, arrayOf(name, keyboardType))
        reportItem.count++
        reportItem.duration += duration
        GatherItemManager.getInstance().saveItem(reportItem, arrayOf(name, keyboardType))
    }

}
