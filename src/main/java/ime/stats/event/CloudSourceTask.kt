/*
 * Adds one to the stored showNum for a (rptWords, type, cloudSource) triple. The load and save
 * calls get arrays in the same order, which is also the order CloudSourceReport.report reads
 * params in.
 */
package ime.stats.event

import app.ime.event.GatherItemManager

class CloudSourceTask(rptWords: String, type: String, cloudSource: String) : Runnable {
        private val rptWords = rptWords
        private val type = type
        private val cloudSource = cloudSource
        override fun run() {
            val reportItem = CloudSourceReport()
            GatherItemManager.getInstance().loadItem(reportItem, arrayOf(rptWords, type, cloudSource))
            reportItem.showNum++
            GatherItemManager.getInstance().saveItem(reportItem, arrayOf(rptWords, type, cloudSource))
        }

    }
