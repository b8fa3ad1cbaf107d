package support.log.util.helper;

import vivo.util.VLog;

/**
 * Logs a caught exception under a tag, with its stack trace.
 */
public class ExceptionLogger {

    public static void log(Throwable t, String msg, String tag, Throwable trace) {
        VLog.e(tag, msg + t, trace);
    }
}
