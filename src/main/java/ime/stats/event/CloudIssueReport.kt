/*
 * Counts how often each (type, cloudIssue) pair is shown. reportCloudIssue posts a CloudIssueTask
 * to the engine handler, which loads the item, bumps showNum and saves it. report sends the two
 * keys with the total.
 */
package ime.stats.event

import android.os.Bundle
import app.calendar.lunar.ImeUtils
import app.ime.event.GatherItem
import app.tracking.AnalyticsTracker

/**
 * 云词弹出
 */
class CloudIssueReport : GatherItem("10007") {
    companion object {
        @JvmStatic
        fun reportCloudIssue(type: String, cloudIssue: String) {
            ImeUtils.getEngineHandler().post(CloudIssueTask(type, cloudIssue))
        }
    }

    @JvmField var showNum = 0

    override fun save(bundle: Bundle) {
        bundle.putInt("show_num", showNum)
    }

    override fun load(bundle: Bundle) {
        showNum = bundle.getInt("show_num", 0)
    }

    override fun report() {
        val params = this.params
        val hashMap = HashMap<String, String>()
        // Nothing is tracked when fewer than two key values are present; params[0] and params[1]
        // follow the order CloudIssueTask builds its array in.
        if (params != null && params.size >= 2) {
            hashMap["type"] = params[0]
            hashMap["cloud_issue"] = params[1]
            hashMap["show_num"] = showNum.toString()
            AnalyticsTracker.getInstance()
                    .track("A274", eventId, hashMap)
        }
    }
}
