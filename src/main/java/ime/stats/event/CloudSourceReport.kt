/*
 * Counts showings per (rptWords, type, cloudSource) triple. reportCloudSource posts a
 * CloudSourceTask to the engine handler, which loads, increments and saves showNum. report maps
 * the three keys plus the total into an analytics event.
 */
package ime.stats.event

import android.os.Bundle
import app.calendar.lunar.ImeUtils
import app.ime.event.GatherItem
import app.tracking.AnalyticsTracker

class CloudSourceReport : GatherItem("10009") {

    companion object {
        @JvmStatic
        fun reportCloudSource(rptWords: String, type: String, cloudSource: String) {
            ImeUtils.getEngineHandler().post(CloudSourceTask(rptWords, type, cloudSource))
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
        // All three key values are needed; rpt_wds, type and cloud_source are read in the order
        // CloudSourceTask builds its array.
        if (params != null && params.size >= 3) {
            hashMap["rpt_wds"] = params[0]
            hashMap["type"] = params[1]
            hashMap["cloud_source"] = params[2]
            hashMap["show_num"] = showNum.toString()
            AnalyticsTracker.getInstance().track("A274", eventId, hashMap)
        }
    }
}
