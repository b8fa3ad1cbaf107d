/*
 * Runnable posted by loadHost that records the host in finishedHosts and then calls onHostFinished
 * on the same handler thread.
 */
package app.thread

internal class LoadHostTask(private val loader: LoaderHandler, private val host: String) :
    Runnable {
    override fun run() {
        if (!loader.finishedHosts.contains(host)) {
            loader.finishedHosts.add(host)
        }
        LoaderHandler.onHostFinished(loader, host)
    }

}
