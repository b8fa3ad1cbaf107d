/*
 * Lazily builds one shared thread pool for network work and runs Runnables on it.
 */
package com.vivo.vcodeimpl.net;

import app.util.TextUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NetworkExecutor {

    public static ExecutorService executor;

    /**
     * Synchronized so concurrent first calls create only one pool. Core size 0, an effectively
     * unbounded maximum and a SynchronousQueue mean each task goes to an idle thread or a new one,
     * never a queue, and idle threads exit after 60 seconds.
     */
    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(
                    0,
                    Integer.MAX_VALUE ,
                    60L,
                    TimeUnit.SECONDS,
                    new SynchronousQueue<>(),
                    new ThreadFactory() {
                // Starts at 1, so threads are named "Network Dispatcher#1", "#2" and so on.
                public final AtomicInteger threadCounter = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable runnable) {
                    Thread r = new Thread(runnable, TextUtil.newBuilder("Network Dispatcher#").append(threadCounter.getAndIncrement()).toString());
                    // Set explicitly because a new Thread otherwise copies the daemon flag of the
                    // thread that creates it.
                    r.setDaemon(false);
                    return r;
                }
            });
        }
        return executor;
    }

    public static void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }

}
