/*
 * Holds click and impression counts for statistic item 10093. It persists them to a Bundle under
 * "click" and "impre" and reports them together with a type taken from params.
 */
package ime.stats.event

import android.os.Bundle
import app.ime.event.GatherItem
import app.tracking.AnalyticsTracker

/**
 *
 * 点击曝光统计:相关统计项
 * 1-点击次数
 * 2-曝光次数
 */
class ClickImpressionStat() : GatherItem("10093") {

    var clickNum = 0
    var impressionNum = 0

    override fun load(bundle: Bundle) {
        clickNum = bundle.getInt("click", 0)
        impressionNum = bundle.getInt("impre", 0)
    }

    override fun save(bundle: Bundle) {
        bundle.putInt("click", clickNum)
        bundle.putInt("impre", impressionNum)
    }

    override fun report() {
        val values = hashMapOf<String, String>()
        // Nothing is reported unless at least one param is present; params[0] becomes the type
        // field.
        val size = params?.size ?: 0
        if(size >= 1) {
            values["type"] = params!![0]
            values["click"] = clickNum.toString()
            values["impre"] = impressionNum.toString()
            AnalyticsTracker.getInstance().track("A274", eventId, values)
        }

    }
}
