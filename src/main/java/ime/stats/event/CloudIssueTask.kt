/*
 * Increments the stored showNum for one (type, cloudIssue) pair, loading and saving with the same
 * two-element key array so both calls address that pair.
 */
package ime.stats.event

import app.ime.event.GatherItemManager

class CloudIssueTask(type: String, cloudIssue: String) : Runnable {
    val type = type
    val cloudIssue = cloudIssue
    override fun run() {
        val reportItem = CloudIssueReport()
        GatherItemManager.getInstance().loadItem(reportItem, arrayOf(type, cloudIssue))
        reportItem.showNum++
        GatherItemManager.getInstance().saveItem(reportItem, arrayOf(type, cloudIssue))
    }

}
