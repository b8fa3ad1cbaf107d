package app.symbols

import android.view.KeyEvent

/**
 * What a key of an external (US-layout) keyboard types, for the external present: letters, the
 * shifted symbols in English (ASCII) and Chinese (full-width) mode, the punctuation of each mode,
 * and the candidate number a digit key picks. A result of two different characters is a pair that
 * the present types with the cursor put between its halves. Null means the key types nothing of its own.
 */
object SymbolTables {
    private val shiftedDigits = ")!@#$%^&*("
    private val fullWidthDigits = arrayOf("）", "！", "@", "#", "￥", "%", "……", "&", "*", "（")

    private val asciiShifted = mapOf(
        KeyEvent.KEYCODE_COMMA to "<", KeyEvent.KEYCODE_PERIOD to ">", KeyEvent.KEYCODE_GRAVE to "~",
        KeyEvent.KEYCODE_MINUS to "_", KeyEvent.KEYCODE_EQUALS to "+", KeyEvent.KEYCODE_LEFT_BRACKET to "{",
        KeyEvent.KEYCODE_RIGHT_BRACKET to "}", KeyEvent.KEYCODE_BACKSLASH to "|", KeyEvent.KEYCODE_SEMICOLON to ":",
        KeyEvent.KEYCODE_APOSTROPHE to "\"", KeyEvent.KEYCODE_SLASH to "?")
    private val fullWidthShifted = mapOf(
        KeyEvent.KEYCODE_COMMA to "《", KeyEvent.KEYCODE_PERIOD to "》", KeyEvent.KEYCODE_GRAVE to "～",
        KeyEvent.KEYCODE_MINUS to "——", KeyEvent.KEYCODE_EQUALS to "+", KeyEvent.KEYCODE_LEFT_BRACKET to "「",
        KeyEvent.KEYCODE_RIGHT_BRACKET to "」", KeyEvent.KEYCODE_BACKSLASH to "|", KeyEvent.KEYCODE_SEMICOLON to "：",
        KeyEvent.KEYCODE_APOSTROPHE to "“”", KeyEvent.KEYCODE_SLASH to "？")
    private val numpad = mapOf(
        KeyEvent.KEYCODE_NUMPAD_DIVIDE to "/", KeyEvent.KEYCODE_NUMPAD_MULTIPLY to "*",
        KeyEvent.KEYCODE_NUMPAD_SUBTRACT to "-", KeyEvent.KEYCODE_NUMPAD_ADD to "+", KeyEvent.KEYCODE_NUMPAD_DOT to ".")
    private val cjkPunctuation = mapOf(
        KeyEvent.KEYCODE_COMMA to "，", KeyEvent.KEYCODE_PERIOD to "。", KeyEvent.KEYCODE_SEMICOLON to "；",
        KeyEvent.KEYCODE_APOSTROPHE to "‘’", KeyEvent.KEYCODE_SLASH to "、", KeyEvent.KEYCODE_BACKSLASH to "、",
        KeyEvent.KEYCODE_LEFT_BRACKET to "【", KeyEvent.KEYCODE_RIGHT_BRACKET to "】", KeyEvent.KEYCODE_GRAVE to "·")
    private val asciiPunctuation = mapOf(
        KeyEvent.KEYCODE_COMMA to ",", KeyEvent.KEYCODE_PERIOD to ".", KeyEvent.KEYCODE_SEMICOLON to ";",
        KeyEvent.KEYCODE_APOSTROPHE to "'", KeyEvent.KEYCODE_SLASH to "/", KeyEvent.KEYCODE_BACKSLASH to "\\",
        KeyEvent.KEYCODE_LEFT_BRACKET to "[", KeyEvent.KEYCODE_RIGHT_BRACKET to "]", KeyEvent.KEYCODE_GRAVE to "`",
        KeyEvent.KEYCODE_MINUS to "-", KeyEvent.KEYCODE_EQUALS to "=")

    /** The digit a key types (0..9), or -1. */
    private fun digitOf(keyCode: Int): Int = when (keyCode) {
        in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> keyCode - KeyEvent.KEYCODE_0
        in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9 -> keyCode - KeyEvent.KEYCODE_NUMPAD_0
        else -> -1
    }

    /** The candidate number a digit key picks: 1 to 9, 0 picks the tenth; other keys give 0. */
    @JvmStatic
    fun keyToIndex(keyCode: Int): Int {
        val digit = digitOf(keyCode)
        return if (digit == 0) 10 else if (digit > 0) digit else 0
    }

    @JvmStatic
    fun lookupAsciiSymbol(keyCode: Int): String? {
        if (keyCode in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9) return digitOf(keyCode).toString()
        val digit = digitOf(keyCode)
        if (digit >= 0) return shiftedDigits[digit].toString()
        return asciiShifted[keyCode] ?: numpad[keyCode]
    }

    @JvmStatic
    fun lookupFullWidthSymbol(keyCode: Int): String? {
        if (keyCode in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9) return digitOf(keyCode).toString()
        val digit = digitOf(keyCode)
        if (digit >= 0) return fullWidthDigits[digit]
        return fullWidthShifted[keyCode] ?: numpad[keyCode]
    }

    @JvmStatic
    fun lookupCjkPunctuation(keyCode: Int): String? = cjkPunctuation[keyCode]

    @JvmStatic
    fun lookupAsciiPunctuation(keyCode: Int): String? = asciiPunctuation[keyCode]

    @JvmStatic
    fun lookupUpperLetter(keyCode: Int): String? =
        if (keyCode in KeyEvent.KEYCODE_A..KeyEvent.KEYCODE_Z) ('A' + (keyCode - KeyEvent.KEYCODE_A)).toString() else null

    @JvmStatic
    fun lookupLowerLetter(keyCode: Int): String? =
        if (keyCode in KeyEvent.KEYCODE_A..KeyEvent.KEYCODE_Z) ('a' + (keyCode - KeyEvent.KEYCODE_A)).toString() else null
}
