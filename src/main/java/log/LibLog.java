/*
 * Thin wrapper over android.util.Log that prepends a shared tag prefix to every tag and drops
 * messages whose level switch is off; with the default prefix, tag "Ime" logs as "LIB-Ime". The
 * switches are public mutable statics that are read on each call.
 */
package log;

import android.text.TextUtils;
import android.util.Log;

import sysprop.SystemPropertyReader;

public class LibLog {

    public static String tagPrefix = "LIB-";

    public static boolean verboseEnabled = true;
    /**
     * Read once when the class loads: debug output is on only if the system property equals "yes",
     * and an unreadable property falls back to "no".
     */
    public static boolean debugEnabled = SystemPropertyReader.getProperty("persist.sys.log.ctrl", "no").equals("yes");
    public static boolean infoEnabled = true;
    public static boolean warnEnabled = true;
    public static boolean errorEnabled = true;

    public static void setTagPrefix(String tagPrefix) {
        // Null or empty prefixes are ignored, and the current prefix is kept.
        if (!TextUtils.isEmpty(tagPrefix)) {
            LibLog.tagPrefix = tagPrefix;
        }
    }

    public static void warn(String tag, String message, Throwable t) {
        if (warnEnabled) {
            Log.w(tagPrefix + tag, message, t);
        }
    }

    public static void info(String tag, String message) {
        if (infoEnabled) {
            Log.i(tagPrefix + tag, message);
        }
    }

    public static void verbose(String tag, String message) {
        if (verboseEnabled) {
            Log.v(tagPrefix + tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (warnEnabled) {
            Log.w(tagPrefix + tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tagPrefix + tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (errorEnabled) {
            Log.e(tagPrefix + tag, message);
        }
    }

    public static void error(String tag, String message, Throwable t) {
        if (errorEnabled) {
            Log.e(tagPrefix + tag, message, t);
        }
    }

}
