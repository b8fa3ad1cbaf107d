/*
 * Sums recommendation counts and word counts for item 10092 per type. reportRecommend hands its
 * arguments to a ReportTask on the engine handler, which adds them to the stored values, and
 * report sends both totals with the type.
 */
package ime.stats.event

import android.os.Bundle
import app.calendar.lunar.ImeUtils
import app.ime.event.GatherItem
import app.tracking.AnalyticsTracker

/**
 *
 * 推荐统计:相关统计项
 * 1-rpt_num计数
 * 2-词数
 */
class RecommendStat() : GatherItem("10092") {

    var rptNum = 0
    var wdNum = 0

    override fun save(bundle: Bundle) {
        bundle.putInt("rpt_num", rptNum)
        bundle.putInt("wd_num", wdNum)
    }

    override fun load(bundle: Bundle) {
        rptNum = bundle.getInt("rpt_num", 0)
        wdNum = bundle.getInt("wd_num", 0)
    }

    override fun report() {
        val values = hashMapOf<String, String>()
        val size = params?.size ?: 0
        // One param, the type, is required; otherwise nothing is tracked.
        if(size >= 1) {
            values["type"] = params!![0]
            values["rpt_num"] = rptNum.toString()
            values["wd_num"] = wdNum.toString()
            AnalyticsTracker.getInstance().track("A274", eventId, values)
        }
    }

    companion object {
        @JvmStatic
        fun reportRecommend(wdNum: Int, type: String, rptNum: Int) {
            // The argument order here differs from ReportTask's constructor, which takes type,
            // rptNum, then wdNum.
            ImeUtils.getEngineHandler().post(ReportTask(type, rptNum, wdNum))
        }
    }

}
