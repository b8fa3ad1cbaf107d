package app.stats.daily

import android.text.TextUtils
import android.view.KeyEvent
import app.config.state.AppSettings
import app.config.state.TextState
import app.keyboard.layout.SoftKey
import app.tracking.AnalyticsTracker

/**
 * How much of a committed translation the user deletes before sending it, like WordCountTracker
 * does for voice results. No other code names an event id for it beside the translation events
 * (10154, 10156, 10157); it goes out as 10155 with the translation's uuid.
 */
object TextInputTracker {
    private var text: String? = null
    private var remaining = 0

    fun getInstance(): TextInputTracker {
        return this
    }

    /** A translation was committed: its length is what DEL presses are counted against. */
    fun beginTracking(text: String) {
        report(false)
        this.text = text
        remaining = text.length
    }

    fun onBackspace(key: SoftKey) {
        if (TextUtils.isEmpty(text)) return
        if (key.keyCode == KeyEvent.KEYCODE_DEL) {
            if (remaining > 0) remaining--
        } else if (key.keyCode != KeyEvent.KEYCODE_ENTER) {
            // Any other key edits past the translation: it is no longer followed.
            report(false)
        }
    }

    /** A manual cursor move leaves the translation: it is reported as it stands. */
    fun onCursorMoved(cursor: Int) {
        report(false)
    }

    fun onSendTextAndClear() {
        report(true)
    }

    private fun report(sent: Boolean) {
        val committed = text ?: return
        text = null
        val map = HashMap<String, String>()
        map["trans_uuid"] = TextState.text ?: "empty"
        map["wd_num"] = committed.length.toString()
        map["delete_num"] = (committed.length - remaining).toString()
        map["send"] = if (sent) "1" else "0"
        AppSettings.secondaryName?.let { map["pro_id"] = it }
        AnalyticsTracker.getInstance().track("A274", "10155", map)
    }
}
