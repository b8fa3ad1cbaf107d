/*
 * Holds a process-wide enable flag and two indexes, both starting at -1.
 */
package app.config.state

object FlagState {
    @JvmField var lastIndex = -1
    @JvmField var enabled: Boolean = false
    @JvmField var selectedIndex = -1

    fun setEnabled(b: Boolean) {
        enabled = b
    }
}
