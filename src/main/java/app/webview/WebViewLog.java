/*
 * Static logging wrapper that writes through VLog under the fixed tag "CommonWebView" and prefixes
 * the caller's tag, so debug("A", "b") logs "A >>> b". Each method is a no-op unless
 * isVLogAvailable returns true.
 */
package app.webview;

import vivo.util.VLog;

public class WebViewLog {
    /**
     * Null means not yet checked; the first isVLogAvailable call caches the result here, and
     * resetting it to null forces a fresh check.
     */
    public static Boolean vLogAvailable = null;
    private static String TAG = "CommonWebView";

    public static void debug(String tag, String msg) {
        if (isVLogAvailable()) {
            VLog.d(TAG, tag + " >>> " + msg);
        }
    }

    public static void error(String tag, String msg) {
        if (isVLogAvailable()) {
            VLog.e(TAG, tag + " >>> " + msg);
        }
    }

    public static void info(String tag, String msg) {
        if (isVLogAvailable()) {
            VLog.i(TAG, tag + " >>> " + msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (isVLogAvailable()) {
            VLog.w(TAG, tag + " >>> " + msg);
        }
    }

    public static boolean isVLogAvailable() {
        if (vLogAvailable == null) {
            // With DebugFlags.enabled off, logging is disabled without touching the class;
            // otherwise VLog counts as available only if it loads and has all five two-string
            // methods, and any reflection failure caches false.
            if (!DebugFlags.enabled) {
                vLogAvailable = Boolean.valueOf(false);
            } else {
                try {
                    Class cls = Class.forName("vivo.util.VLog");
                    cls.getMethod("v", new Class[]{String.class, String.class});
                    cls.getMethod("i", new Class[]{String.class, String.class});
                    cls.getMethod("d", new Class[]{String.class, String.class});
                    cls.getMethod("w", new Class[]{String.class, String.class});
                    cls.getMethod("e", new Class[]{String.class, String.class});
                    vLogAvailable = Boolean.valueOf(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    vLogAvailable = Boolean.valueOf(false);
                }
            }
        }
        return vLogAvailable.booleanValue();
    }
}
