package app.util.log;

import app.util3.ImeLog;

/**
 * Logs a message with one value appended: the same log as ImeLog.
 */
public class LogHelper extends ImeLog {

    public static void logState(String msg, boolean value, String TAG) {
        debug(TAG, msg + value);
    }

    public static void debugValue(String msg, Object value, String TAG) {
        debug(TAG, msg + value);
    }
}
