package app.util3;

/**
 * The app log under the name most callers import: the same log as ImeLog.
 */
public class AppLog extends ImeLog {

    public static void errorPublic(String TAG, String msg, Throwable t) {
        error(TAG, msg, t);
    }
}
