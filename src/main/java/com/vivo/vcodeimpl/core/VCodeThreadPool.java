/*
 * Provides the shared background executor for event work through a singleton. Its submit method
 * queues a task and reports to QualityManager when the backlog reaches a threshold.
 */
package com.vivo.vcodeimpl.core;

import com.vivo.vcodeimpl.event.quality.QualityManager;

import app.util.TextUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class VCodeThreadPool {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * At most 2 core threads: 8 CPUs give min(2, min(7, 4)) = 2, while a single CPU gives 0.
     */
    public static final int CORE_POOL_SIZE = Math.min(2, Math.min(CPU_COUNT - 1, 4));
    public static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2;
    public static final int KEEP_ALIVE_SECONDS = 120;
    /**
     * Unbounded, so tasks wait here once the core threads are busy instead of being rejected.
     */
    public static final BlockingQueue<Runnable> QUEUE = new LinkedBlockingQueue<>();
    public static final int MAX_THREAD_COUNT = 100;

    public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        public final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            // Threads are named VCodeThreadPool#1, #2 and so on; EventDispatcher detects pool
            // threads by this prefix.
            Thread thread = new Thread(runnable,
                    TextUtil.newBuilder("VCodeThreadPool#")
                            .append(threadCounter.getAndIncrement()).toString());
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    };

    public static final Executor THREAD_POOL_EXECUTOR;

    static {
        ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                QUEUE,
                THREAD_FACTORY);
        // Core threads also end after 120 idle seconds, so an idle pool holds no threads.
        poolExecutor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = poolExecutor;
    }

    public static VCodeThreadPool getInstance() {
        return VCodeThreadPoolHolder.getInstance();
    }

    public VCodeThreadPool() {

    }

    public void submit(Runnable command) {
        THREAD_POOL_EXECUTOR.execute(command);
        // Checked after queuing: once 100 or more tasks are waiting, every further submit reports
        // to QualityManager under the own module id.
        if (QUEUE.size() >= MAX_THREAD_COUNT) {
            QualityManager.sInstance.onThreadCount(ModuleIdManager.getSelfModuleId());
        }
    }

    private static class VCodeThreadPoolHolder {
        public static final VCodeThreadPool INSTANCE = new VCodeThreadPool();
        public static VCodeThreadPool getInstance() {
            return INSTANCE;
        }
    }
}
