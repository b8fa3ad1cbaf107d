package app.stats.daily

import app.tracking.AnalyticsTracker
import app.util3.ImeLog

/**
 * Operation-word lexicon requests, as ElvoVelTracker does for cloud words (10114-10116): the
 * request, the server's answer and whether the engine loaded the words go out unchanged. No
 * other code names event ids for them; they take the three free ids that follow, 10117-10119.
 */
object VcodeTraceReporter {
    private const val LOG_TAG = "TraceOperationWord"
    private const val requestEventId = "10117"
    private const val responseEventId = "10118"
    private const val loadResultEventId = "10119"

    fun getInstance(): VcodeTraceReporter {
        return this
    }

    fun reportRequestVcode(map: Map<String, String>) {
        ImeLog.debug(LOG_TAG, "handleRequestVcode, map=$map")
        AnalyticsTracker.getInstance().track("A274", requestEventId, map.toMutableMap())
    }

    fun reportResponseVcode(map: Map<String, String>) {
        ImeLog.debug(LOG_TAG, "handleResponseVcode, map=$map")
        AnalyticsTracker.getInstance().track("A274", responseEventId, map.toMutableMap())
    }

    fun reportVcodeLoadResult(map: Map<String, String>) {
        ImeLog.debug(LOG_TAG, "processVcodeLoadResult, map=$map")
        AnalyticsTracker.getInstance().track("A274", loadResultEventId, map.toMutableMap())
    }
}
