package support.common.log.util;

import vivo.util.VLog;

/**
 * Logs a caught exception under a tag.
 */
public class ExceptionLogger {

    public static void logExceptionWithTag(Throwable t, String msg, String tag) {
        VLog.e(tag, msg + t);
    }
}
