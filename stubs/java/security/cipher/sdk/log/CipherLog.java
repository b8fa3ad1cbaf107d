package security.cipher.sdk.log;

import android.util.Log;

/**
 * Stand-in for the vendor cipher SDK's log.
 */
public class CipherLog {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
