package com.vivo.speechsdk.log;

import android.util.Log;

/**
 * SDK log front: every line goes to android.util.Log under "[package] tag" when its priority is at
 * or above the level set by SpeechSdk.configureLog. The short (d, i, w, e, v) and long names are the
 * same levels.
 */
public final class Logger {

    private static volatile int level = Log.INFO;
    private static volatile String pkg = "";

    private Logger() {
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void setPackage(String newPkg) {
        pkg = newPkg == null ? "" : newPkg;
    }

    public static boolean isDebug() {
        return level <= Log.DEBUG;
    }

    public static boolean isVerbose() {
        return level <= Log.VERBOSE;
    }

    private static void print(int priority, String tag, String msg, Throwable tr) {
        if (priority < level) {
            return;
        }
        String text = tr == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(tr);
        Log.println(priority, pkg.isEmpty() ? tag : "[" + pkg + "] " + tag, text);
    }

    public static void v(String tag, String msg) { print(Log.VERBOSE, tag, msg, null); }

    public static void d(String tag, String msg) { print(Log.DEBUG, tag, msg, null); }

    public static void d(String tag, String msg, Throwable tr) { print(Log.DEBUG, tag, msg, tr); }

    public static void i(String tag, String msg) { print(Log.INFO, tag, msg, null); }

    public static void w(String tag, String msg) { print(Log.WARN, tag, msg, null); }

    public static void e(String tag, String msg) { print(Log.ERROR, tag, msg, null); }

    public static void verbose(String tag, String msg) { print(Log.VERBOSE, tag, msg, null); }

    public static void verbose(String tag, String msg, Throwable tr) { print(Log.VERBOSE, tag, msg, tr); }

    public static void debug(String tag, String msg) { print(Log.DEBUG, tag, msg, null); }

    public static void debug(String tag, String msg, Throwable tr) { print(Log.DEBUG, tag, msg, tr); }

    public static void info(String tag, String msg) { print(Log.INFO, tag, msg, null); }

    public static void warn(String tag, String msg) { print(Log.WARN, tag, msg, null); }

    public static void error(String tag, String msg) { print(Log.ERROR, tag, msg, null); }

    public static void error(String tag, String msg, Throwable tr) { print(Log.ERROR, tag, msg, tr); }

    public static void log(String tag, String msg) { print(Log.INFO, tag, msg, null); }

    public static void log(String tag, String msg, Throwable tr) { print(Log.INFO, tag, msg, tr); }

    public static void exception(String tag, String msg, Throwable tr) { print(Log.WARN, tag, msg, tr); }

    public static void errorThrowable(String tag, String msg, Throwable tr) { print(Log.ERROR, tag, msg, tr); }

    public static void logThrowable(String tag, String msg, Throwable tr) { print(Log.WARN, tag, msg, tr); }
}
