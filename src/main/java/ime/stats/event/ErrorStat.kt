package ime.stats.event

import android.os.Bundle
import app.ime.event.GatherItem
import app.tracking.AnalyticsTracker

/**
 * Daily counter of event 10107, rebuilt from its stored key when the day rolls over and reported.
 */
class ErrorStat : GatherItem("10107") {

    var count = 0

    override fun save(bundle: Bundle) {
        bundle.putInt("count", count)
    }

    override fun load(bundle: Bundle) {
        count = bundle.getInt("count", 0)
    }

    override fun report() {
        AnalyticsTracker.getInstance().track("A274", eventId, "count", count.toString())
    }
}
