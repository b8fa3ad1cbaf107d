/*
 * Runnable that adds one to the stored impression count of a ClickImpressionStat keyed by the
 * given eventId, loading and saving it through GatherItemManager.
 */
package app.ime.event

import ime.stats.event.ClickImpressionStat

class SingleReportTask constructor(private val eventId: String) : Runnable {

    override fun run() {
        val item = ClickImpressionStat()
        GatherItemManager.instance.loadItem(item, arrayOf(eventId))

        item.impressionNum += 1
        GatherItemManager.instance.saveItem(item, arrayOf(eventId))
    }
}
