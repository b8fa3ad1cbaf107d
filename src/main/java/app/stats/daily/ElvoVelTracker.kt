/*
 * Tracks one composing session for the cloud-word path. onComposingStart stores the composing info
 * and starts a timer, setCloudWords stores cloud candidates, and finish reports how many of them
 * equal the composing text, then the duration, and clears both. Request, response and best-word
 * callbacks each send their own analytics event, and the first two also bump ShootCountGather. All
 * state lives in this one object, shared by every caller.
 */
package app.stats.daily

import android.os.SystemClock
import android.text.TextUtils
import app.core.config.InputPanelImpl
import app.ime.core.api.model.ComposingInfo
import app.ime.event.ImeHelper
import app.ime.holder.ImePanelService
import app.ime.holder.InputPresent
import app.tracking.AnalyticsTracker
import app.util3.ImeLog
import com.vivo.ai.ime.module.api.core.model.WordInfo
import ime.stats.event.CloudSourceReport
import ime.stats.event.ShootCountGather

object ElvoVelTracker {
    private const val LOG_TAG = "TraceElvoVel"
    /**
     * Uptime when composing began; set only when the composing text is non-empty.
     */
    private var startTime: Long = 0
    /**
     * Present size at composing start; 0 means no duration is pending, and reportDuration zeroes
     * it after checking.
     */
    private var inputLength = 0
    var composingInfo: ComposingInfo? = null
    private var cloudWords:ArrayList<WordInfo>? = null
    private const val requestEventId = "10114"
    private const val responseEventId = "10115"
    private  const val bestWordEventId = "10116"

    fun getInstance(): ElvoVelTracker {
        return this
    }

    fun checkComposing() {
        if (cloudWords != null) {
            val info: ComposingInfo? = composingInfo
        }
    }

    /**
     * match_count counts cloud words equal to the aligned text, so words a, b, a with text a give
     * 2. With no words, info or text nothing goes to CloudSourceReport, yet duration is still
     * reported and state cleared.
     */
    fun finish() {
        if (null != cloudWords) {
            val composingInfo: ComposingInfo? = composingInfo
            if (null != composingInfo) {
                val text: String? = composingInfo.alignInfo
                if (null != text && text!!.length > 0) {
                    var match_count = 0
                    for (info in cloudWords!!) {
                        if (text == info.word) {
                            match_count += 1
                        }
                    }
                    val presentType = ImeHelper.getPanelPresentType()
                    val maxIndex = composingInfo.maxIndex
                    CloudSourceReport.reportCloudSource(
                        match_count.toString(),
                        presentType.toString(),
                        maxIndex.toString()
                    )
                }
            }
        }
        reportDuration()
        composingInfo = null
        cloudWords = null
    }

    /**
     * Sends elapsed uptime only above 150 ms, so a start at 1000 and now at 1200 gives dur 200;
     * shorter spans are dropped but still clear the pending length.
     */
    fun reportDuration() {
        if (inputLength > 0) {
            val now = SystemClock.uptimeMillis()
            val duration = now - startTime
            if (duration > 150) {
                val presentType = ImeHelper.getPanelPresentType()
                val map: MutableMap<String, String> = HashMap<String, String>()
                map["dur"] = duration.toString()
                map["type"] = presentType.toString()
                map["input_len"] = inputLength.toString()
                AnalyticsTracker.getInstance().track(
                    "A274",
                    "10058",
                    map
                )
            }
            inputLength = 0
        }
    }

    fun onComposingStart(composingInfo: ComposingInfo) {
        // A duration pending from the previous composition is flushed before the new start
        // overwrites the timer.
        reportDuration()
        inputLength = 0
        if (!TextUtils.isEmpty(composingInfo.alignInfo)) {
            startTime = SystemClock.uptimeMillis()
            val presentType = ImeHelper.getPanelPresentType()
            val present: InputPresent? =
                (ImePanelService.imePanel as InputPanelImpl).getPresent(
                    presentType
                )
            if (null != present) {
                // inputLength stays 0 without a present, which later suppresses the duration
                // report.
                inputLength = ImeHelper.getPresentSize(present)
            }
            ShootCountGather.recordClick()
        }
        this.composingInfo = composingInfo
    }

    fun handleResponse(map: Map<String, String>) {
        ImeLog.debug(LOG_TAG, "handleResponseVcode begin, map=$map")
        // The incoming map is copied into a new mutable map before tracking.
        AnalyticsTracker.getInstance()
            .track("A274", responseEventId, map.toMutableMap())
        ShootCountGather.recordIssue()
    }

    fun setCloudWords(csList: ArrayList<WordInfo>){
        cloudWords = csList
    }

    fun handleRequest(map: Map<String, String>) {
        ImeLog.debug(LOG_TAG, "handleRequestVcode begin, map=$map")
        AnalyticsTracker.getInstance()
            .track("A274", requestEventId, map.toMutableMap())
        ShootCountGather.recordRequest()
    }

    fun handleBestWord(best: String) {
        val map: MutableMap<String, String> = HashMap<String, String>()
        map["cloud_best_word"] = best
        ImeLog.debug(LOG_TAG, "handleBestWordVcode begin, map=$map")
        AnalyticsTracker.getInstance()
            .track("A274", bestWordEventId, map)
    }
}
