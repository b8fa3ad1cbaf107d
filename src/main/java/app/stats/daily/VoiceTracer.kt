/*
 * Builds and sends voice-input analytics events. One is a recording-start event with scene,
 * network and editor details; another is a response-time event read from a result Bundle.
 * End-of-session reporting is handed to EndStateReporter on the engine handler through
 * postTraceEvent. inputFlag is set from outside and chooses the input mode reported at start.
 */
package app.stats.daily

import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import app.calendar.lunar.ImeUtils
import app.config.state.AppSettings
import app.core.config.InputPanelImpl
import app.ime.base.KeyboardApp
import app.ime.event.ImeHelper
import app.ime.holder.ImePanelService
import app.ime.holder.PresentType
import app.ime.permission.PermissionManager
import app.network.NetworkUtils
import app.tracking.AnalyticsTracker
import app.util3.ImeLog

/**
 * 语音埋点统计
 */
object VoiceTracer {
    private val TAG = "TraceVoice"

    fun getInstance(): VoiceTracer {
        return this
    }

    private val MSG_ASR_START = 30200

    private val MSG_ASR_RESULT = 30201


    private val MSG_ASR_END = 30205

    private val MSG_ASR_CANCEL = 30206

    private val MSG_ASR_ERROR = 30210
    private var inputMode = 0
    /**
     * Read only by reportRecordStart, to choose input "2" (true) or "3" (false) outside the
     * getType13 scene.
     */
    var inputFlag = false;
    //record start report
    fun reportRecordStart(mode: String) {
        val map = HashMap<String, String>()

        //场景类型
        val type = ImeHelper.getPanelPresentType()
        map["type"] = type.toString()

        //有无网络
        val connect = NetworkUtils.isConnected(KeyboardApp.requireInstance())
        // net reflects plain connectivity and ignores the network-readiness check that net_type
        // uses below.
        if (connect) {
            map["net"] = "1"
        } else {
            map["net"] = "0"
        }
        map["offline"] = mode

        //输入模式
        if (type == PresentType.getType13()) {
            map["input"] = "1"
        } else {
            if (inputFlag) {
                map["input"] = "2"
            } else {
                map["input"] = "3"
            }
        }

        // 网络类型：0 无，1 wifi，否则为蜂窝网络类型
        var netType = 0
        // Same rule as VoiceRecordManager.buildReportParams: 0 unless the network is ready, 1 for
        // Wi-Fi, otherwise the cellular generation.
        if (PermissionManager.Holder.INSTANCE.isNetworkReady()) {
            if (NetworkUtils.isWifiConnected(KeyboardApp.requireInstance())) {
                netType = 1
            } else if (NetworkUtils.isConnected(KeyboardApp.requireInstance())) {
                netType = NetworkUtils.getCellularGeneration(
                    KeyboardApp.requireInstance(),
                    null
                )
            }
        }
        map["net_type"] = netType.toString()

        //场景包名
        val service =
            (ImePanelService.imePanel as InputPanelImpl).getInputMethodService()
        // The event is sent only when both the service and the editor exist; otherwise the fields
        // collected so far are dropped and nothing is tracked.
        if (service != null) {
            val editorInfo = service.currentInputEditorInfo
            if (editorInfo != null) {
                map["scenes_pkg"] = ImeHelper.mapPackageId(editorInfo.packageName)
                val imeOpt = editorInfo.imeOptions
                // Same encoding as the recording parameters, written with the condition inverted:
                // the action bits when the enter action is allowed, otherwise 1.
                val type =
                    if ((imeOpt and EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0) imeOpt and EditorInfo.IME_MASK_ACTION else 1
                map["editor_type"] = type.toString()

                AppSettings.secondaryName?.let { map.put("pro_id", it) }
                AppSettings.name?.let { map.put("sid", it) }
                ImeLog.debug(TAG, "onRecordStart, map=$map")
                AnalyticsTracker.getInstance().track("A274", "10033", map)
            }
        }
    }

    fun postTraceEvent(
        what: Int,
        msg: String,
        sid: String,
        text: String,
        offline: Boolean
    ) {
        // Reporting runs later on the engine handler with the arguments as passed; the reporter's
        // constructor takes offline before text.
        ImeUtils.getEngineHandler()
            .post(EndStateReporter(this, what, msg, sid, offline, text))
    }

    /**
     * 回答响应数据上报
     */
    fun reportResponseTime(bundle: Bundle?) {
        val map = HashMap<String, String>()
        // A null or empty bundle leaves the map empty, and an empty map is not tracked.
        if (bundle != null && !bundle.isEmpty) {
            var asrSid = bundle.getString("key_asr_sid", null)
            // A missing or empty ASR sid is reported as "empty", so the sid key is always present.
            if (TextUtils.isEmpty(asrSid)) {
                asrSid = "empty"
            }
            map["sid"] = asrSid
            val errorReason = bundle.getString("key_remote_error", null)
            if (!TextUtils.isEmpty(errorReason)) {
                map["err_reason"] = errorReason
            }
            // Each timing key defaults to "-1" when it is absent; the values are forwarded as
            // strings without parsing.
            val fir_dur = bundle.getString("first_asr_duration", "-1")
            map["fir_dur"] = fir_dur

            val totalDuration = bundle.getString("totalDuration", "-1")
            map["dur"] = totalDuration

            val asrFirstTextDuration = bundle.getString("asrFirstTextDuration", "-1")
            map["fw_dur"] = asrFirstTextDuration

            val asrAverageWord = bundle.getString("asrAverageWordDuration", "-1")
            map["avg_dur"] = asrAverageWord

            val asrLastTextDuration = bundle.getString("asrLastTextDuration", "-1")
            map["lw_dur"] = asrLastTextDuration!!

            val asrTotalWordsNum = bundle.getString("asrTotalWordsNum", "-1")
            map["word_num"] = asrTotalWordsNum
            // 语音的场景类型
            map["type"] = ImeHelper.getPanelPresentType().toString()
            AppSettings.secondaryName?.let { map.put("pro_id", it) }
        }
        ImeLog.debug(TAG, "handleResponseTime, map=$map")
        if (!map.isEmpty()) {
            AnalyticsTracker.getInstance().track("A274", "10112", map)
        }
    }

    /**
     * Compares the length before and after removing Unicode punctuation. For example, "ok,"
     * becomes "ok", so 3 differs from 2 and the result is true; an empty input gives false.
     */
    fun containsPunctuation(input: String): Boolean {
        val regex = "\\p{P}"
        val withoutPunctuation = Regex(regex).replace(input, "")
        return input.length != withoutPunctuation.length
    }
}
