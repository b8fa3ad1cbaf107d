/*
 * Routes logging to VLog under a tag built from TAG_PREFIX and the caller's tag. Debug output is
 * gated by isLogEnabled, while info, warn and error always print; d, i, e, log, logFailure and
 * logError only forward to these. Tags are assembled in a reusable StringBuilder held per thread.
 */
package app.util3;

import java.util.ArrayList;
import java.util.List;

import app.util.TextUtil;
import vivo.util.VLog;

public class ImeLog {
    private static final String TAG_PREFIX = "VivoIME-";
    /**
     * Counts only when AppConfig.allowDebugLog is also true; AppConfig.alwaysLog or forceLog
     * enables logging regardless of it.
     */
    public static boolean debugEnabled = false;
    public static List<Runnable> pendingTasks = new ArrayList();
    /**
     * One builder per thread, so concurrent callers of formatMessage never share or clear each
     * other's buffer.
     */
    public static final ThreadLocal<StringBuilder> builderCache = new ThreadLocal<>();

    public static boolean isLogEnabled() {
        if (AppConfig.alwaysLog || AppConfig.forceLog) {
            return true;
        }
        if (!AppConfig.allowDebugLog || !debugEnabled) {
            return false;
        }
        return true;
    }

    public static boolean logEnabled() {
        return isLogEnabled();
    }

    public static boolean isDebugEnabled() {
        return isLogEnabled();
    }

    public static void d(String TAG, String msg) {
        debug(TAG, msg);
    }

    public static void i(String TAG, String msg) {
        info(TAG, msg);
    }

    public static void e(String TAG, String msg) {
        error(TAG, msg);
    }

    public static void e(String TAG, String msg, Throwable t) {
        error(TAG, msg, t);
    }

    public static void log(String TAG, String msg) {
        debug(TAG, msg);
    }

    public static void logFailure(String TAG, String msg) {
        error(TAG, msg);
    }

    /**
     * The message and throwable come before the tag here, unlike the other overloads.
     */
    public static void logError(String msg, Throwable t, String TAG) {
        error(TAG, msg, t);
    }

    public static void debug(String TAG, String msg) {
        if (isLogEnabled()) {
            VLog.d(formatMessage(TAG_PREFIX, TAG), msg);
        }
    }

    public static void warn(String TAG, String msg) {
        VLog.w(formatMessage(TAG_PREFIX, TAG), msg);
    }

    public static void error(String TAG, String msg) {
        VLog.e(formatMessage(TAG_PREFIX, TAG), msg);
    }

    public static void info(String TAG, String msg) {
        VLog.i(formatMessage(TAG_PREFIX, TAG), msg);
    }

    public static void post(Runnable task) {
        // Null tasks are ignored; this method only queues.
        if (task != null) {
            pendingTasks.add(task);
        }
    }

    public static String formatMessage(String prefix, String tag) {
        StringBuilder builder = builderCache.get();
        if (builder == null) {
            builder = new StringBuilder();
            builderCache.set(builder);
        } else {
            // The reused builder is emptied before each use so the previous tag does not carry
            // into the new one.
            builder.delete(0, builder.length());
        }
        return TextUtil.appendTwo(builder, prefix, tag);
    }

    public static void debug(String TAG, String msg, Throwable t) {
        if (isLogEnabled()) {
            VLog.d(formatMessage(TAG_PREFIX, TAG), msg, t);
        }
    }

    public static void warn(String TAG, String msg, Throwable t) {
        VLog.w(formatMessage(TAG_PREFIX, TAG), msg, t);
    }

    public static void error(String TAG, String msg, Throwable t) {
        VLog.e(formatMessage(TAG_PREFIX, TAG), msg, t);
    }

    public static void logStackTrace(String TAG, int maxCount) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Skips the first three frames and labels the rest from 1. With maxCount 2, frames 3 and 4
        // are logged as "1:" and "2:"; a maxCount of 0 or less logs nothing.
        int i = 3;
        while (i < stackTrace.length && i < maxCount + 3) {
            VLog.e(formatMessage(TAG_PREFIX, TAG), i - 2 + ": " + stackTrace[i]);
            i++;
        }
    }
}
