package app.stats.daily

import app.config.state.AppSettings
import app.ime.event.ImeHelper
import app.tracking.AnalyticsTracker
import app.util3.ImeLog

/**
 * Posted by VoiceTracer.postTraceEvent when a recognition ends: reports its end state (the
 * engine's error code and message, the session id, whether a result came back) with the length of
 * the recognised text, and whether it holds punctuation. No other code names an event id for it
 * beside the voice response event (10112); it goes out as 10113.
 */
class EndStateReporter(
    private val tracer: VoiceTracer,
    private val what: Int,
    private val msg: String,
    private val sid: String,
    private val resultReceived: Boolean,
    private val text: String
) : Runnable {

    override fun run() {
        val map = HashMap<String, String>()
        map["sid"] = sid
        map["err_code"] = what.toString()
        if (what != 0) {
            map["err_reason"] = msg
        }
        map["result"] = if (resultReceived) "1" else "0"
        map["wd_num"] = text.replace("\\pP".toRegex(), "").length.toString()
        map["punc"] = if (tracer.containsPunctuation(text)) "1" else "0"
        map["type"] = ImeHelper.getPanelPresentType().toString()
        AppSettings.secondaryName?.let { map["pro_id"] = it }
        ImeLog.debug("TraceVoice", "handleEndState, map=$map")
        AnalyticsTracker.getInstance().track("A274", "10113", map)
    }
}
