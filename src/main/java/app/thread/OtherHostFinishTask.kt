/*
 * Runs on otherHandler's thread: it invokes the callback and then posts the host's completion back
 * to the loader's handler.
 */
package app.thread

internal class OtherHostFinishTask(private val task: RegisterOtherHostTask) :
    Runnable {
    override fun run() {
        task.callback.run()
        LoaderHandler.postHostFinished(task.loader, task.host)
    }
}
