/*
 * Writes info-level log lines under TAG_PREFIX plus the caller's tag, so tag "Net" logs as
 * "CommonLib.Net".
 */
package log;

import android.util.Log;

public class CommonLog {

    public static String TAG = "CLog";

    public static String TAG_PREFIX = "CommonLib.";

    public static String subTag = "";
    public static String suffix = "";

    public static int level = -1;

    public static void info(String tag, String message) {
        Log.i(TAG_PREFIX + tag, message);
    }

}
