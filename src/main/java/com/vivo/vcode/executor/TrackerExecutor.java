/*
 * Provides one process-wide single-thread executor for tracker work, created lazily through a
 * holder-class singleton. Tasks passed to execute or submit run one at a time, in submission
 * order. They run on a thread named "TrackerCore-" plus a counter and set to the highest thread
 * priority.
 */
package com.vivo.vcode.executor;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class TrackerExecutor {
    public static final String TAG = RuleUtil.genTag(TrackerExecutor.class);

    public static ExecutorService executor;

    private TrackerExecutor() {
        // The static field is assigned only when the singleton is built, so callers reach it
        // through getInstance and execute or submit.
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public final AtomicInteger mCnt = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, StringUtil.concat("TrackerCore", "-", Integer.valueOf(this.mCnt.getAndIncrement())));
                // 10 is Thread.MAX_PRIORITY; without this, a new thread would inherit the priority
                // of the thread that creates it.
                if (t.getPriority() != 10) {
                    t.setPriority(10);
                }
                return t;
            }
        });
    }

    private static class SingletonHolder {
        /**
         * The JVM initializes this holder class on first access, which creates the instance lazily
         * and runs the constructor once even when first calls happen concurrently.
         */
        public static final TrackerExecutor INSTANCE = new TrackerExecutor();

        public static TrackerExecutor getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public <V> Future<V> submit(Callable<V> callable) {
        return executor.submit(callable);
    }

    public static TrackerExecutor getInstance() {
        return TrackerExecutor.SingletonHolder.INSTANCE;
    }
}
