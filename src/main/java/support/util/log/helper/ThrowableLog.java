package support.util.log.helper;

import vivo.util.VLog;

/**
 * Logs a caught throwable under a tag, with or without its stack trace.
 */
public class ThrowableLog {

    public static void logThrowable(Throwable t, String msg, String tag) {
        VLog.e(tag, msg + t);
    }

    public static void logThrowableWithCause(Throwable t, String msg, String tag, Throwable cause) {
        VLog.e(tag, msg + t, cause);
    }
}
