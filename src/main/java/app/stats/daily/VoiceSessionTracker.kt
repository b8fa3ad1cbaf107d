/*
 * Holds the session id and recognised text of the last voice answer, and only for the package ids
 * "1" and "2". report sends the punctuation-free length of that text. Any key other than Enter
 * clears the pair, so a later report call then sends nothing.
 */
package app.stats.daily

import android.text.TextUtils
import android.view.KeyEvent
import app.config.state.AppSettings
import app.ime.event.ImeHelper
import app.keyboard.layout.SoftKey
import app.tracking.AnalyticsTracker

/**
 * 语音输入回答曝光上报
 */
object VoiceSessionTracker {
    fun getInstance(): VoiceSessionTracker {
        return this
    }

    private var sessionId: String? = null
    private var result: String? = null

    /**
     * 上报本次回答的字数
     */
    fun report() {
        // An empty id or text means there is nothing to send. The stored pair is not cleared after
        // reporting.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(result)) return

        val map = HashMap<String, String>()
        map["sid"] = sessionId!!

        // Unicode punctuation is removed before counting; for example, "好的，谢谢。" counts as 4.
        val words = result?.replace("\\pP".toRegex(), "")
        map["wd_num"] = (words?.length ?: 0).toString()
        map["type"] = AppSettings.level.toString()
        AppSettings.secondaryName?.let { map.put("pro_id", it) }
        AnalyticsTracker.getInstance().track("A274", "10164", map)
    }

    /**
     * 记录本次回答的session数据
     */
    fun setSession(sid: String, result: String) {

        val pkg = ImeHelper.getCurrentPackageName()
        if (pkg == "1" || pkg == "2") {
            this.sessionId = sid
            this.result = result
        } else {
            this.sessionId = null
            this.result = null
        }
    }

    /**
     * 除了确认按钮其他都清空
     */
    fun clearOnEnter(key: SoftKey) {
        if (key.keyCode != KeyEvent.KEYCODE_ENTER) {
            this.sessionId = null
            this.result = null
        }
    }
}
