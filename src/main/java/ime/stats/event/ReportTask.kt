/*
 * Adds rptNum and wdNum to the RecommendStat stored under the type param, as one load-add-save run
 * where reportRecommend posts it.
 */
package ime.stats.event

import app.ime.event.GatherItemManager

class ReportTask(private val type: String, private val rptNum: Int, private val wdNum: Int) : Runnable{
    override fun run() {
        val stat = RecommendStat()
        GatherItemManager.getInstance().loadItem(stat, arrayOf(type))
        stat.rptNum += rptNum
        stat.wdNum += wdNum
        GatherItemManager.getInstance().saveItem(stat, arrayOf(type))
    }

}
