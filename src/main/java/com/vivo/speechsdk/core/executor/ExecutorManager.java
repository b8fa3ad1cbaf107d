package com.vivo.speechsdk.core.executor;

import com.vivo.speechsdk.core.thread.NamedThreadFactory;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's one shared pool: init work, DNS, VAD, cache, file and upload tasks. Threads are made on
 * demand and end after 60 s idle, so blocking tasks never starve one another.
 */
public final class ExecutorManager {

    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
            new NamedThreadFactory("SpeechSdk-", true));

    private static final ExecutorManager INSTANCE = new ExecutorManager();

    public static ThreadPoolExecutor getExecutor() {
        return EXECUTOR;
    }

    public static ExecutorManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
