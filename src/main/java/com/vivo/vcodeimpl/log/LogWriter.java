package com.vivo.vcodeimpl.log;

import com.vivo.vcodecommon.logcat.LogUtil;

/**
 * The event-path log of the SDK, written through LogUtil (so only when logging is on).
 */
public final class LogWriter {

    public static void debug(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void write(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LogUtil.w(tag, msg);
    }
}
