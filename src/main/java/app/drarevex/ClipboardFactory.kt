/*
 * Function0 that creates a new ClipboardListener; it is the initializer for the lazy
 * ClipboardListener.instance.
 */
package app.drarevex

internal object ClipboardFactory : Function0<ClipboardListener> {
    override fun invoke(): ClipboardListener {
        return ClipboardListener()
    }
}
