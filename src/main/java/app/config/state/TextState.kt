/*
 * Holds one process-wide nullable text, which setText replaces whole.
 */
package app.config.state

object TextState {
    @JvmField var text: String? = null

    fun setText(s: String?) {
        text = s
    }
}
