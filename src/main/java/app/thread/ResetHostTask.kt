/*
 * Runs on the loader's handler thread and removes the host from finishedHosts only. If the host is
 * still in loadingHosts, it stays there until its finish task runs.
 */
package app.thread

import app.ime.framework.core.util3.AppLog

internal class ResetHostTask(
    private val loader: LoaderHandler,
    private val host: String
) : Runnable {
    override fun run() {
        if (loader.finishedHosts.contains(host)) {
            loader.finishedHosts.remove(host)
        }
        AppLog.info("LoaderHandler", "reset host = $host")
    }
}
