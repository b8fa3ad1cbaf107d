/*
 * Builds prefixed log tags and sends debug and error messages to the base logger, with debug
 * output gated by a static flag copied from the app config when the class loads. Each thread keeps
 * one StringBuilder for tag formatting and reuses it.
 */
package c.n.a.a.u.e.log;

import app.util.TextUtil;
import app.util3.AppConfig;
import app.util3.AppLog;

public class Logger extends AppLog {
    public static boolean debugEnabled = AppConfig.debugMode;
    public static final ThreadLocal<StringBuilder> builderCache = new ThreadLocal<>();

    public static String formatMessage(String prefix, String tag) {
        StringBuilder sb;
        ThreadLocal<StringBuilder> threadLocal = builderCache;
        StringBuilder cached = threadLocal.get();
        if (cached == null) {
            sb = new StringBuilder();
            threadLocal.set(sb);
        } else {
            // Empties the reused builder so text from this thread's previous call does not end up
            // in the new tag.
            cached.delete(0, cached.length());
            sb = cached;
        }
        return TextUtil.appendTwo(sb, prefix, tag);
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            AppLog.debug(formatMessage("SampleIME-SKIN-", tag), msg);
        }
    }

    public static void error(String tag, String msg) {
        AppLog.error(formatMessage("SampleIME-SKIN-", tag), msg);
    }
}
