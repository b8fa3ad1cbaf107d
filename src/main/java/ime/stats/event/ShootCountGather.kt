package ime.stats.event

import android.os.Bundle
import app.calendar.lunar.ImeUtils
import app.ime.event.GatherItem
import app.ime.event.GatherItemManager
import app.tracking.AnalyticsTracker

/**
 * Daily cloud-word counters (event 10100): impressions, clicks, inputs, issues and requests. Each
 * record call adds one on the engine handler.
 */
class ShootCountGather : GatherItem("10100") {

    var impreCount = 0
    var clickCount = 0
    var inputCount = 0
    var issueCount = 0
    var requestCount = 0

    override fun save(bundle: Bundle) {
        bundle.putInt("impre", impreCount)
        bundle.putInt("click", clickCount)
        bundle.putInt("input", inputCount)
        bundle.putInt("issue", issueCount)
        bundle.putInt("request", requestCount)
    }

    override fun load(bundle: Bundle) {
        impreCount = bundle.getInt("impre", 0)
        clickCount = bundle.getInt("click", 0)
        inputCount = bundle.getInt("input", 0)
        issueCount = bundle.getInt("issue", 0)
        requestCount = bundle.getInt("request", 0)
    }

    override fun report() {
        val values = hashMapOf<String, String>()
        values["impre"] = impreCount.toString()
        values["click"] = clickCount.toString()
        values["input"] = inputCount.toString()
        values["issue"] = issueCount.toString()
        values["request"] = requestCount.toString()
        AnalyticsTracker.getInstance().track("A274", eventId, values)
    }

    companion object {
        @JvmStatic
        fun recordImpression() {
            ImeUtils.getEngineHandler().post(InputCountTask)
        }

        @JvmStatic
        fun recordClick() {
            ImeUtils.getEngineHandler().post(SessionCountTask)
        }

        @JvmStatic
        fun recordInput() {
            ImeUtils.getEngineHandler().post(SelectCountTask)
        }

        @JvmStatic
        fun recordIssue() {
            ImeUtils.getEngineHandler().post {
                val stat = ShootCountGather()
                GatherItemManager.getInstance().loadItem(stat, null)
                stat.issueCount++
                GatherItemManager.getInstance().saveItem(stat, null)
            }
        }

        @JvmStatic
        fun recordRequest() {
            ImeUtils.getEngineHandler().post {
                val stat = ShootCountGather()
                GatherItemManager.getInstance().loadItem(stat, null)
                stat.requestCount++
                GatherItemManager.getInstance().saveItem(stat, null)
            }
        }
    }
}
