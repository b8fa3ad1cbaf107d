package app.exception;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Map;

import app.ime.base.KeyboardApp;
import app.util3.ImeLog;

/**
 * Shared helpers of the network and account code: the application context, its log (the same log
 * as ImeLog), JSON from a map, the platform level and the account app's version.
 */
public class AppContext {

    private static final String ACCOUNT_PACKAGE = "com.bbk.account";

    public static Context getContext() {
        return KeyboardApp.Companion.requireInstance();
    }

    /** The account app's version code, or -1 when it is not installed. */
    public static int getVersionCode() {
        try {
            return getContext().getPackageManager().getPackageInfo(ACCOUNT_PACKAGE, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /** The account app's version decides which token calls it answers; 0 when it is absent. */
    public static int getTokenVersion() {
        return Math.max(getVersionCode(), 0);
    }

    public static void log(String TAG, String msg) {
        ImeLog.debug(TAG, msg);
    }

    public static void info(String TAG, String msg) {
        ImeLog.info(TAG, msg);
    }

    public static void warn(String TAG, String msg) {
        ImeLog.warn(TAG, msg);
    }

    public static void error(String TAG, String msg, Throwable t) {
        ImeLog.error(TAG, msg, t);
    }

    public static void logError(String TAG, String msg) {
        ImeLog.error(TAG, msg);
    }

    public static String describe(int value) {
        return String.valueOf(value);
    }

    public static JSONObject toJson(Map<?, ?> map) {
        return map == null ? new JSONObject() : new JSONObject(map);
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isValidQuery(String query) {
        return !TextUtils.isEmpty(query);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
