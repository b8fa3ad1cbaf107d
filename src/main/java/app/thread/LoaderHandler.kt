/*
 * Tracks loading of named hosts in two collections, loadingHosts and finishedHosts, which are
 * changed by small Runnable tasks posted to one Handler on the looper of LoaderThreads'
 * otherThread. The register, load and reset methods only post a task and return at once, so the
 * collections change later, in posting order, on that looper's thread. A registered callback runs
 * on another thread, and its completion is posted back here as a HostFinishedTask. That task
 * removes the host from loadingHosts and logs once isAllLoaded holds.
 */
package app.thread

import android.os.Handler
import app.ime.framework.core.util3.AppLog

class LoaderHandler {
    internal val loadingHosts: MutableList<String> = mutableListOf()
    internal val finishedHosts = mutableSetOf<String>()
    /**
     * Built when the singleton INSTANCE is created, so LoaderThreads.getInstance().otherThread
     * must already have a looper at that point.
     */
    internal val handler: Handler =
        Handler(LoaderThreads.getInstance().otherThread.looper)

    fun registerMultiHost(host: String, callback: Runnable) {
        handler.post(RegisterMultiHostTask(this, host, callback))
    }

    fun registerSingleHost(host: String, callback: Runnable) {
        handler.post(RegisterSingleHostTask(this, host, callback))
    }

    fun registerOtherSingleHost(host: String, callback: Runnable) {
        handler.post(RegisterOtherHostTask(this, host, callback))
    }

    fun loadHost(host: String) {
        handler.post(LoadHostTask(this, host))
    }

    fun resetHost(hostName: String) {
        handler.post(ResetHostTask(this, hostName))
    }

    /**
     * Counts entries instead of matching names. Any five hosts in finishedHosts with loadingHosts
     * empty make this true, even if none of them is a PRELOAD_STAGES name. It may be read from any
     * thread while the handler thread is changing the collections.
     */
    val isAllLoaded: Boolean
        get() = PRELOAD_STAGES.size <= finishedHosts.size && loadingHosts.isEmpty()

    companion object {
        private val PRELOAD_STAGES: Set<String> =
            setOf("load_symbol", "load_create", "load_imecore", "load_skinpre", "load_sounds")
        private val INSTANCE = LoaderHandler()

        @JvmStatic
        fun getInstance(): LoaderHandler {
            return INSTANCE
        }

        // Finish tasks call this from other threads. Posting the work, instead of calling
        // onHostFinished directly, keeps the changes to the collections on the handler's thread.
        fun postHostFinished(loader: LoaderHandler, host: String) {
            loader.handler.post(HostFinishedTask(loader, host))
        }

        // A host that is not in loadingHosts is only logged. The "all complete" line is logged on
        // every finish after isAllLoaded becomes true, not just the first one.
        fun onHostFinished(loader: LoaderHandler, host: String) {
            if (loader.loadingHosts.contains(host)) {
                loader.loadingHosts.remove(host)
            }
            AppLog.info("LoaderHandler", "load finish host = $host")
            if (loader.isAllLoaded) {
                AppLog.info("LoaderHandler", "load all complete")
            }
        }
    }
}
