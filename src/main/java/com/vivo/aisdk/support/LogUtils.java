package com.vivo.aisdk.support;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's log: one tag, and a level (logValue) below which nothing is written.
 */
public class LogUtils {
    private static String sTag = "AISdk";
    private static int sLogValue = Log.INFO;

    public static void setLogValue(Context context, int logValue) {
        sLogValue = logValue;
    }

    public static void setTag(String tag) {
        sTag = tag;
    }

    private static void log(int level, String msg, Throwable tr) {
        if (level >= sLogValue) {
            Log.println(level, sTag, tr == null ? String.valueOf(msg) : msg + "\n" + Log.getStackTraceString(tr));
        }
    }

    public static void d(String msg) {
        log(Log.DEBUG, msg, null);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag + ": " + msg, null);
    }

    public static void i(String msg) {
        log(Log.INFO, msg, null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag + ": " + msg, null);
    }

    public static void w(String msg) {
        log(Log.WARN, msg, null);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag + ": " + msg, null);
    }

    public static void e(String msg) {
        log(Log.ERROR, msg, null);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag + ": " + msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag + ": " + msg, tr);
    }
}
