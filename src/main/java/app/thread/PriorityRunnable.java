/*
 * Wraps a pool task so that it first sets the running thread's Android priority to ThreadConfig's
 * value and then runs the task.
 */
package app.thread;

import android.os.Process;

public
class PriorityRunnable
implements Runnable {
    public final Runnable task;

    public PriorityRunnable(final JoviExecutor joviExecutor, final Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        Process.setThreadPriority(ThreadConfig.DEFAULT_THREAD_PRIORITY);
        this.task.run();
    }
}
