package app.input

/**
 * Character classes the input rules test. A special character is one that is neither a letter
 * nor a digit: punctuation, symbols and spaces.
 */
object CharTypeUtils {
    @JvmStatic
    fun isSpecialChar(ch: Char): Boolean = !Character.isLetterOrDigit(ch)
}
