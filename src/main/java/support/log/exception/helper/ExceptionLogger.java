package support.log.exception.helper;

import vivo.util.VLog;

/**
 * Logs a caught exception under a tag, with or without its stack trace.
 */
public class ExceptionLogger {

    public static void logMessage(Throwable t, String msg, String tag) {
        VLog.e(tag, msg + t);
    }

    public static void logWithTrace(Throwable t, String msg, String tag, Throwable trace) {
        VLog.e(tag, msg + t, trace);
    }
}
