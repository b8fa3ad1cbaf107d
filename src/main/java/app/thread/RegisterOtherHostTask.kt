/*
 * Runs on the loader's handler thread and adds the host to loadingHosts and finishedHosts. It then
 * queues the callback on LoaderThreads' otherHandler through OtherHostFinishTask.
 */
package app.thread

import app.ime.framework.core.util3.AppLog

internal class RegisterOtherHostTask(
    val loader: LoaderHandler,
    val host: String,
    val callback: Runnable
) : Runnable {
    override fun run() {
        if (!loader.loadingHosts.contains(host)) {
            loader.loadingHosts.add(host)
        }
        if (!loader.finishedHosts.contains(host)) {
            loader.finishedHosts.add(host)
        }
        AppLog.info("LoaderHandler", "register other single host =$host")
        // Completion is reported only after the callback finishes on otherHandler's thread, and it
        // is posted back to the loader's handler.
        LoaderThreads.getInstance().otherHandler.post(OtherHostFinishTask(this))
    }
}
