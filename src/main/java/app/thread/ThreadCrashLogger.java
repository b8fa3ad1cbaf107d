/*
 * Logs the thread name and throwable of any exception escaping a NamedThread. It only logs, so the
 * thread still terminates.
 */
package app.thread;

import app.util.TextUtil;
import app.util3.AppLog;

public
class ThreadCrashLogger implements Thread.UncaughtExceptionHandler {
    public ThreadCrashLogger(final ThreadPoolFactory.NamedThread namedThread) {
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        AppLog.error("JoviThreadFactory", TextUtil.newBuilder("uncaughtException in thread: ")
                .append(t.getName())
                .toString(), e);
    }
}
