/*
 * Runs on the loader's handler thread and marks the host as both loading and finished. It then
 * hands MultiHostFinishTask to JoviExecutor.ExecutorHolder.INSTANCE, and that task posts
 * completion back later.
 */
package app.thread

import app.ime.framework.core.util3.AppLog

internal class RegisterMultiHostTask(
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
        AppLog.info("LoaderHandler", "register multi host =$host")
        // The host stays in loadingHosts until the callback returns and the posted finish task
        // runs, so isAllLoaded is false until then.
        JoviExecutor.ExecutorHolder.INSTANCE.execute(MultiHostFinishTask(this))
    }
}
