/*
 * Filters log calls by level through public static flags and prefixes each tag with tagPrefix
 * before passing it to VLog. Debug output depends on a system property that is read once when the
 * class loads. Info, warn and error output start enabled, and callers can switch each one at
 * runtime by assigning its flag.
 */
package meltaza.util;

import app.util.TextUtil;
import vivo.util.VLog;

/**
 * Log output for the account SDK.
 */
public class AccountLog {
    public static String tagPrefix = "MeltaZa-";
    /**
     * The flag is true only when the property is exactly "yes", so the default "no" or any other
     * value keeps debug output off; it is not re-read later.
     */
    public static boolean logCtrlEnabled = DeviceInfo.getSystemProperty("persist.sys.log.ctrl", "no").equals("yes") ? true
            : false;
    /**
     * If true, enable information log
     */
    public static boolean infoEnabled = true;
    /**
     * If true, enable warn log
     */
    public static boolean warnEnabled = true;
    /**
     * If true, enable error log
     */
    public static boolean errorEnabled = true;

    public static void debug(String tag, String msg) {
        if (logCtrlEnabled)
            VLog.d(tagPrefix + tag, msg);
    }

    public static void warn(String tag, String msg, Throwable th) {
        if (warnEnabled)
            VLog.w(tagPrefix + tag, msg, th);

    }

    public static void info(String tag, String msg) {
        if (infoEnabled)
            VLog.i(tagPrefix + tag, msg);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable th) {
        if (errorEnabled) {
            // Here the tag is joined through TextUtil.appendTwo instead of string concatenation,
            // and a fixed marker is put in front of the message.
            VLog.e(TextUtil.appendTwo(new StringBuilder(), tagPrefix, tag), "BBKMeltaZa-Exception" + msg, th);
        }
    }

    public static void error(String tag, String msg) {
        if (errorEnabled)
            VLog.e(tagPrefix + tag, msg);
    }
}
