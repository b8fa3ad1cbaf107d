/*
 * Captures the editor text and selection at one moment so text around the cursor can be read
 * without further InputConnection calls. The constructor orders the selection bounds and keeps the
 * text only when the extract covers the whole field from offset 0. Each getter clamps indices to
 * the stored text and slices it; when no text was kept, it queries the connection if safe is true
 * and otherwise returns null.
 */
package app.ime.holder

import android.view.inputmethod.ExtractedText
import android.view.inputmethod.InputConnection

class SurroundingTextSnapshot(
    extracted: ExtractedText?,
    selectionStartInput: Int,
    selectionEndInput: Int,
    inputConnection: InputConnection?
) {
    var text: CharSequence? = extracted?.text
    var inputConnection: InputConnection? = inputConnection
    /**
     * 0 when no connection is given.
     */
    val connectionHash: Int = inputConnection?.hashCode() ?: 0
    var safeSelectionStart: Int
    var safeSelectionEnd: Int

    init {
        // keep start <= end
        if (selectionStartInput < selectionEndInput) {
            safeSelectionStart = selectionStartInput
            safeSelectionEnd = selectionEndInput
        } else {
            safeSelectionStart = selectionEndInput
            safeSelectionEnd = selectionStartInput
        }
        // only a complete extract from the start of the field is used as snapshot
        if (extracted == null || extracted.partialStartOffset != -1 || extracted.startOffset != 0) {
            text = null
        }
        // Converts to a String, so later changes to a mutable source CharSequence do not reach the
        // snapshot.
        text = text?.toString()
    }

    /**
     * @param safe when there is no text snapshot, ask the [InputConnection] instead
     */
    fun getSelectedText(safe: Boolean): CharSequence? {
        val text = this.text
        // Example: text "hello" with selection 3..9 gives l=3, r=5 after clamping, returning "lo";
        // equal bounds return an empty string.
        var l = safeSelectionStart.coerceAtLeast(0)
        var r = safeSelectionEnd.coerceAtLeast(l)
        if (l != r && text != null) {
            l = if (l >= text.length) text.length - 1 else l
            l = if (l < 0) 0 else l
            r = if (r > text.length) text.length else r
        }
        return when {
            text != null -> if (l == r) "" else text.subSequence(l, r)
            safe -> inputConnection?.getSelectedText(0)
            else -> null
        }
    }

    /**
     * Example: text "hello", selection start 3 and length 10 give len=3, returning "hel"; without
     * text, the connection receives the original length.
     */
    fun getTextBeforeCursorSafe(length: Int, safe: Boolean): CharSequence? {
        val text = this.text
        var selectedStart = safeSelectionStart.coerceAtLeast(0)
        val len = when {
            text != null -> {
                selectedStart = selectedStart.coerceAtMost(text.length)
                length.coerceAtMost(selectedStart).coerceAtLeast(0)
            }
            else -> 0
        }
        return when {
            text != null -> if (len == 0) "" else text.subSequence(selectedStart - len, selectedStart)
            safe -> inputConnection?.getTextBeforeCursor(length, 0)
            else -> null
        }
    }

    /**
     * Example: text "hello", selection end 2 and length 10 give len=3, returning "llo".
     */
    fun getTextAfterCursorSafe(length: Int, safe: Boolean): CharSequence? {
        val text = this.text
        var selectedEnd = safeSelectionEnd.coerceAtLeast(0)
        val len = when {
            text != null -> {
                selectedEnd = selectedEnd.coerceAtMost(text.length)
                length.coerceAtMost(text.length - selectedEnd).coerceAtLeast(0)
            }
            else -> 0
        }
        return when {
            text != null -> if (len == 0) "" else text.subSequence(selectedEnd, selectedEnd + len)
            safe -> inputConnection?.getTextAfterCursor(length, 0)
            else -> null
        }
    }

    /**
     * Passes safe=true, so a missing snapshot falls back to the connection.
     */
    fun getTextBeforeCursor(length: Int) = getTextBeforeCursorSafe(length, true)
}
