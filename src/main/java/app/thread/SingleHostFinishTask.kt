/*
 * Runs on coreHandler's thread: it calls the callback and then posts completion to the loader's
 * handler.
 */
package app.thread

internal class SingleHostFinishTask(private val task: RegisterSingleHostTask) :
    Runnable {
    override fun run() {
        task.callback.run()
        LoaderHandler.postHostFinished(task.loader, task.host)
    }
}
