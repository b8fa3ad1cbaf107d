package app.webview;

import vivo.util.VLog;

public class WebViewLog {
    public static Boolean vLogAvailable = null;
    private static String TAG = "CommonWebView";

    public static void debug(String str, String str2) {
        if (isVLogAvailable()) {
            VLog.d(TAG, str + " >>> " + str2);
        }
    }

    public static void error(String str, String str2) {
        if (isVLogAvailable()) {
            VLog.e(TAG, str + " >>> " + str2);
        }
    }

    public static void info(String str, String str2) {
        if (isVLogAvailable()) {
            VLog.i(TAG, str + " >>> " + str2);
        }
    }

    public static void warn(String str, String str2) {
        if (isVLogAvailable()) {
            VLog.w(TAG, str + " >>> " + str2);
        }
    }

    public static boolean isVLogAvailable() {
        if (vLogAvailable == null) {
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
