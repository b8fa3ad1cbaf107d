package com.vivo.upgradelibrary.common.log;

import vivo.util.VLog;

/**
 * Static wrappers over VLog that put TAG_PREFIX in front of every tag. TAG_PREFIX is a mutable
 * static, so changing it affects all later tags.
 */
public final class Logger {
    public static String TAG_PREFIX = "icupgrade_v: ";

    public static void debug(String s, String s2) {
        // A null message is passed on as an empty string.
        VLog.d(TAG_PREFIX + s, s2 == null ? "" : s2);
    }

    public static void info(String s, String s2) {
        VLog.i(TAG_PREFIX + s, s2 == null ? "" : s2);
    }

    public static void warn(String s, String s2) {
        VLog.w(TAG_PREFIX + s, s2);
    }

    public static void error(String s, String s2) {
        VLog.e(TAG_PREFIX + s, s2 == null ? "" : s2);
    }

    public static void debugWithThrowable(String s, String s2, Throwable th) {
        VLog.d(TAG_PREFIX + s, s2, th);
    }

    public static void errorWithThrowable(String s, String s2, Throwable th) {
        VLog.e(TAG_PREFIX + s, s2 == null ? "" : s2, th);
    }
}
