/*
 * Runnable posted by postHostFinished; running it forwards its loader and host to onHostFinished.
 */
package app.thread

internal class HostFinishedTask(
    private val loader: LoaderHandler,
    private val host: String
) : Runnable {
    override fun run() {
        LoaderHandler.onHostFinished(loader, host)
    }
}
