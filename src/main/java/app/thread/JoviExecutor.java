/*
 * Runs background tasks on one shared thread pool. The private constructor is reached only through
 * ExecutorHolder.INSTANCE, and Holder.INSTANCE aliases it, so both name the same executor. execute
 * logs the thread counters, wraps the task in PriorityRunnable and hands it to the pool, whose
 * threads come from ThreadPoolFactory.
 */
package app.thread;

import android.os.Handler;
import android.os.Looper;

import app.util.TextUtil;
import app.util3.AppLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class JoviExecutor {

    public final ExecutorService executor;

    public final SynchronousQueue workQueue = new SynchronousQueue();

    private JoviExecutor() {
        ThreadPoolFactory threadFactory = new ThreadPoolFactory();

        // With a SynchronousQueue each task goes straight to a thread: an idle one if any,
        // otherwise a new one, since the maximum is Integer.MAX_VALUE. Threads beyond the five
        // core threads end after three idle seconds.
        executor = new ThreadPoolExecutor(ThreadConfig.CORE_THREAD_NUM, ThreadConfig.MAX_THREAD_NUM,
                ThreadConfig.DEFAULT_KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue, threadFactory);

        Handler handler = new Handler(Looper.getMainLooper());
    }


    public static final class ExecutorHolder {
        public static final JoviExecutor INSTANCE = new JoviExecutor();

        public static void execute(Runnable task) {
            INSTANCE.execute(task);
        }
    }

    public static final class Holder {
        public static final JoviExecutor INSTANCE = ExecutorHolder.INSTANCE;
    }

    public void execute(final Runnable task) {
        AppLog.debug("JoviExcutor", TextUtil.newBuilder("joviExecute create = ")
                .append(ThreadPoolFactory.NamedThread.createdCount.get())
                .append(", alive = ").append(ThreadPoolFactory.NamedThread.activeCount.get())
                .append(", queue = ").append(workQueue.size())
                .toString());
        executor.execute(new PriorityRunnable(this, task));
    }


}
