/*
 * Turns key codes into text and decides which editor action, if any, the enter key shows.
 * getImeActionLabel and getImeActionName read the action from imeOptions, reset it to 1 when the
 * no-enter-action flag is set or isChatAppAction matches, and map the rest.
 * shouldShowActionWithText builds on getImeActionName.
 */
package app.util3

import android.inputmethodservice.InputMethodService
import android.text.TextUtils
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedText
import java.util.Locale

object ImeKeyUtils {
    var keyCounter = 0

    /**
     * Returns the text a key produces, or null for unmapped codes. Letters and digits are offsets
     * from KEYCODE_A and KEYCODE_0. The listed negative codes are custom keys that emit full-width
     * punctuation or ".com".
     */
    fun keyCodeToChar(keyCode: Int, capsOn: Boolean): String? {
        return when (keyCode) {
            KeyEvent.KEYCODE_SPACE -> " "
            KeyEvent.KEYCODE_ENTER -> "\n"
            KeyEvent.KEYCODE_AT -> "@"
            KeyEvent.KEYCODE_POUND -> "#"
            KeyEvent.KEYCODE_PLUS -> "+"
            KeyEvent.KEYCODE_STAR -> "*"
            KeyEvent.KEYCODE_MINUS -> "-"
            KeyEvent.KEYCODE_COMMA -> ","
            KeyEvent.KEYCODE_PERIOD -> "."
            KeyEvent.KEYCODE_SLASH -> "/"
            else -> {
                // A-Z：加 capsOn 逻辑
                if (keyCode in KeyEvent.KEYCODE_A..KeyEvent.KEYCODE_Z) {
                    // Letter codes are contiguous, so KEYCODE_A + 2 gives "c", or "C" when capsOn
                    // is true.
                    val base = ('a'.code + (keyCode - KeyEvent.KEYCODE_A))
                    val ch = base.toChar().toString()
                    if (capsOn) ch.uppercase(Locale.getDefault()) else ch
                }
                // 0-9
                else if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
                    ('0'.code + (keyCode - KeyEvent.KEYCODE_0)).toChar().toString()
                }
                else {
                    // 自定义中文/语义键
                    when (keyCode) {
                        -22 -> "、"
                        -17 -> "。"
                        -18 -> "？"
                        -21 -> "；"
                        -20 -> "："
                        -15 -> "'"
                        -16 -> "，"
                        -19 -> ".com"
                        else -> null
                    }
                }
            }
        }
    }

    /**
     * Throws on a null editor. For the three listed packages it returns true only for action 5
     * (next) or 7 (previous), because every other id makes the negated condition true. Any other
     * package gives false.
     */
    fun isChatAppAction(editorInfo: EditorInfo?): Boolean {
        if (editorInfo == null) {
            throw NullPointerException()
        }
        val isWx = editorInfo.packageName == "com.tencent.mm"
        if (isWx ||
            editorInfo.packageName == "com.tencent.mobileqq" ||
            editorInfo.packageName == "com.android.mms"
        ) {
            // The low eight bits of imeOptions hold the action id.
            val actionId = editorInfo.imeOptions and 255
            return !(actionId == 2 ||
                    actionId == 3 ||
                    actionId == 4 ||
                    actionId != 5 && actionId != 7)
        }
        return false
    }

    /**
     * Returns the platform's label for go, search, send, next or previous. None, done and any
     * unlisted id give null. For example, IME_ACTION_SEND combined with the no-enter-action flag
     * becomes 1 and returns null.
     */
    fun getImeActionLabel(service: InputMethodService, ei: EditorInfo): String? {
        var action = ei.imeOptions and 255
        // IME_FLAG_NO_ENTER_ACTION: no action on the enter key
        if (ei.imeOptions and 0x40000000 != 0) {
            action = 1
        }
        if (isChatAppAction(ei)) {
            action = 1
        }
        return when (action) {
            1 -> null
            2 -> service.getTextForImeAction(EditorInfo.IME_ACTION_GO).toString()
            3 -> service.getTextForImeAction(EditorInfo.IME_ACTION_SEARCH).toString()
            4 -> service.getTextForImeAction(EditorInfo.IME_ACTION_SEND).toString()
            5 -> service.getTextForImeAction(EditorInfo.IME_ACTION_NEXT).toString()
            7 -> service.getTextForImeAction(EditorInfo.IME_ACTION_PREVIOUS).toString()
            else -> null
        }
    }

    /**
     * Uses the same action resolution as getImeActionLabel but returns a fixed lower-case name for
     * comparisons.
     */
    fun getImeActionName(ei: EditorInfo): String? {
        var action = ei.imeOptions and 255
        // IME_FLAG_NO_ENTER_ACTION: no action on the enter key
        if (ei.imeOptions and 0x40000000 != 0) {
            action = 1
        }
        if (isChatAppAction(ei)) {
            action = 1
        }
        return when (action) {
            2 -> "go"
            3 -> "search"
            4 -> "send"
            5 -> "next"
            7 -> "previous"
            else -> null
        }
    }

    /**
     * Always true for next. Go, send and search need non-empty text in textBefore. A null info,
     * previous, done or none give false.
     */
    fun shouldShowActionWithText(info: EditorInfo?, textBefore: ExtractedText?): Boolean {
        var isNextShowKey = false

        if (info != null) {
            if (getImeActionName(info) == "next") {
                isNextShowKey = true
            }
        }

        if (!isNextShowKey) {
            var isDone = false
            if (info != null) {
                val name = getImeActionName(info)
                isDone = name == "go" || name == "send" || name == "search"
            }

            val hasText = !TextUtils.isEmpty(textBefore?.text)
            return isDone && hasText
        }

        return true
    }

    /**
     * Swaps six ASCII marks for full-width forms. Any other string, including "," and ".", comes
     * back unchanged.
     */
    fun toFullWidthPunctuation(ch: String): String {
        return when (ch) {
            "?" -> "？"
            "!" -> "！"
            ";" -> "；"
            ":" -> "："
            "(" -> "（"
            ")" -> "）"
            else -> ch
        }
    }
}
