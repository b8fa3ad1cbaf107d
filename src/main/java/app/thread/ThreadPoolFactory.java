/*
 * Creates the shared pool's threads. Each factory takes a pool number from threadCounter (the
 * first gets 1, the next 2) and uses it as its name prefix. newThread builds a NamedThread, which
 * installs ThreadCrashLogger and keeps process-wide counts of threads created and running, which
 * JoviExecutor logs.
 */
package app.thread;

import app.util.TextUtil;
import app.util3.AppLog;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolFactory implements ThreadFactory {

    public static final AtomicInteger threadCounter = new AtomicInteger(1);

    public final ThreadGroup threadGroup;

    public final String poolName;

    public ThreadPoolFactory() {
        SecurityManager securityManager = System.getSecurityManager();
        // Threads join the security manager's group when one is installed, and otherwise the
        // creating thread's group.
        this.threadGroup = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();

        this.poolName = TextUtil.newBuilder("JoviPool-")
                .append(threadCounter.getAndIncrement()).append("-thread-")
                .toString();
    }


    @Override
    public Thread newThread(Runnable r) {
        NamedThread namedThread = new NamedThread(threadGroup, r, poolName);
        // New threads inherit daemon status and priority from the creating thread, so both are
        // reset to non-daemon and normal priority.
        if (namedThread.isDaemon()) {
            namedThread.setDaemon(false);
        }
        if (namedThread.getPriority() != Thread.NORM_PRIORITY) {
            namedThread.setPriority(Thread.NORM_PRIORITY);
        }
        return namedThread;
    }

    public static class NamedThread extends Thread{

        public final static AtomicInteger createdCount = new AtomicInteger();

        public static final AtomicInteger activeCount = new AtomicInteger();

        public static volatile boolean debugLogging = false;

        public NamedThread(ThreadGroup threadGroup, Runnable target, String poolName) {
            // createdCount is shared by all factories, so the number appended to the pool name is
            // unique across the process, not per pool. A stack size of 0 leaves the size to the
            // runtime.
            super(threadGroup, target,
                    TextUtil.buildTwo(poolName, "-").append(NamedThread.createdCount.incrementAndGet()).toString(),
                    0L);
            this.setUncaughtExceptionHandler(new ThreadCrashLogger(this));
        }

        @Override
        public
        void run(){
            // The flag is read once, so the create and exit logs agree even if the flag changes
            // while the thread runs.
            boolean debug = NamedThread.debugLogging;
            if (debug) {
                AppLog.info("JoviThreadFactory", TextUtil.newBuilder("Create ")
                        .append(getName())
                        .toString());
            }
            try {
                NamedThread.activeCount.incrementAndGet();
                super.run();
            } finally {
                // Decrementing in finally keeps activeCount correct when the task throws.
                NamedThread.activeCount.decrementAndGet();
                if (debug) {
                    AppLog.info("JoviThreadFactory", TextUtil.newBuilder("Exiting ")
                            .append(getName())
                            .toString());
                }
            }

        }

    }




}
