/*
 * Thin wrapper over VLog that prefixes each tag with TAG_PREFIX, so tag "Request" logs as
 * "icupgrade_v: Request". Most methods replace a null message with an empty string; warn and
 * debugWithThrowable pass it through unchanged.
 */
package com.vivo.upgradelibrary.common.log;

import vivo.util.VLog;

public final class Logger {
    public static String TAG_PREFIX = "icupgrade_v: ";

    public static void debug(String tag, String msg) {
        VLog.d(TAG_PREFIX + tag, msg == null ? "" : msg);
    }

    public static void info(String tag, String msg) {
        VLog.i(TAG_PREFIX + tag, msg == null ? "" : msg);
    }

    public static void warn(String tag, String msg) {
        VLog.w(TAG_PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        VLog.e(TAG_PREFIX + tag, msg == null ? "" : msg);
    }

    public static void debugWithThrowable(String tag, String msg, Throwable t) {
        VLog.d(TAG_PREFIX + tag, msg, t);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        VLog.e(TAG_PREFIX + tag, msg == null ? "" : msg, t);
    }
}
