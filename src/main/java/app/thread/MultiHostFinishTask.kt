/*
 * Runs on the executor thread: it calls the registered callback and then posts the host's
 * completion back to the loader's handler.
 */
package app.thread

internal class MultiHostFinishTask(private val task: RegisterMultiHostTask) :
    Runnable {
    override fun run() {
        task.callback.run()
        LoaderHandler.postHostFinished(task.loader, task.host)
    }
}
