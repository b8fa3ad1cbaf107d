/*
 * Tracks how much of a recognised voice answer the user deletes and reports it per session.
 * startSession stores the text and starts a 60-second timeout on the main looper. DEL presses trim
 * a copy of the text, and reportDelta compares the punctuation-free lengths of the original and
 * that copy. The timeout, a scene change, a cursor move and a new session all call reportDelta,
 * which sends an event only when something was deleted. reportCancel sends a zero-deletion cancel
 * event.
 */
package app.stats.daily

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import app.config.state.AppSettings
import app.ime.event.ImeHelper
import app.keyboard.layout.SoftKey
import app.tracking.AnalyticsTracker

/**
 * 语音输入的字数统计
 */


object WordCountTracker {
    fun getInstance(): WordCountTracker {
        return this
    }

    /**
     * Uses the main looper, so the timeout task runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single shared task; removing it before each post keeps at most one timeout pending.
     */
    private val timeoutTask = DeltaReportTask(WordCountTracker)

    private var sessionId: String? = null
    private var resultText: String? = null
    private var latestResult: String? = null
    private var wordCount = 0 // 记录成功上屏的字数
    private var sceneType = 0//场景类型

    fun onSceneChanged() {
        if (ImeHelper.getPanelPresentType() != sceneType) {
            reportDelta()
        }
    }

    // 以删除数 0（取消）上报并结束本次会话
    fun reportCancel() {
        if (!TextUtils.isEmpty(sessionId)) {
            reportDeletion(0)
            resetSession()
        }
    }

    fun reportDelta() {
        // Needs a session and a non-empty original text. latestResult may be empty after a full
        // deletion, which gives a length of 0.
        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(resultText)) {
            val originStr = resultText?.replace("\\pP".toRegex(), "")
            val afterStr = latestResult?.replace("\\pP".toRegex(), "")
            val originLength = originStr?.length ?: 0
            val afterLength = afterStr?.length ?: 0
            // Only deletions are reported. For example, the original "你好，世界" (4 after stripping)
            // and the trimmed "你好，" (2) report 2; equal or longer text sends nothing.
            if (originLength > afterLength) {
                reportDeletion(originLength - afterLength)
            }
        }
    }

    fun startSession(sid: String, result: String) {
        // Reports any deletions from the previous session before its fields are replaced; an empty
        // sid keeps the old session.
        reportDelta()
        if (!TextUtils.isEmpty(sid)) {
            sceneType = ImeHelper.getPanelPresentType() //场景类型
            this.sessionId = sid
            this.resultText = result
            this.latestResult = result
            this.wordCount = result.length
            handler.removeCallbacks(timeoutTask)
            // If nothing else reports first, reportDelta runs after 60 seconds.
            handler.postDelayed(timeoutTask, 60000)
        }
    }

    private fun reportDeletion(deletionCount: Int) {
        handler.removeCallbacks(timeoutTask)
        // Setting wordCount to 0 stops later DEL presses from trimming latestResult.
        wordCount = 0
        if (TextUtils.isEmpty(sessionId)) return

        val map = HashMap<String, String>()
        map["sid"] = sessionId!!
        map["delete_num"] = deletionCount.toString()
        // A count of zero marks a cancel instead of a deletion.
        if (deletionCount > 0) {
            map["delete"] = "1"
            map["cancel"] = "0"
        } else {
            map["delete"] = "0"
            map["cancel"] = "1"
        }
        map["type"] = AppSettings.level.toString()
        AppSettings.secondaryName?.let { map.put("pro_id", it) }
        val words = resultText?.replace("\\pP".toRegex(), "")
        // wd_num is the punctuation-free length of the original text, not of the remaining text.
        map["wd_num"] = (words?.length ?: 0).toString()
        AnalyticsTracker.getInstance().track("A274", "10132", map)
    }

    fun addWords(count: Int) {
        // Raises the value that DEL trimming compares with the text length.
        wordCount += count
    }

    fun resetSession() {
        sessionId = null
        // latestResult is left as it is; with wordCount at 0, it is no longer trimmed.
        resultText = null
        wordCount = 0

    }

    /**
     * After a manual cursor move DEL no longer trims the tracked result: the deletions so far are
     * reported and the session ends.
     */
    fun onCursorMoved(cursor: Int) {
        reportDelta()
        resetSession()
    }

    fun onKeyEvent(key: SoftKey) {
        if (key.keyCode == KeyEvent.KEYCODE_DEL) {
            // Each DEL removes the last character while wordCount is at least 1 and the text is at
            // least wordCount long. For example, "abc" with wordCount 3 becomes "ab" with 2.
            if (!TextUtils.isEmpty(latestResult)) {
                val newLength = latestResult!!.length
                if (1 <= wordCount && newLength >= wordCount) {
                    // The last character clears the text without lowering wordCount; the next DEL
                    // then finds the text empty and reports.
                    if (newLength <= 1) {
                        latestResult = ""
                    } else {
                        latestResult = latestResult?.substring(0, newLength - 1)
                        wordCount -= 1
                    }
                }
            } else {
                reportDelta()
            }
        } else {
            // Any other key ends the session without reporting.
            resetSession()
        }
    }
}
