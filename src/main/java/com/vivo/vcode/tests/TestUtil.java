/*
 * Lazily caches test and debug switches in static AtomicBooleans. Each flag's getter creates it on
 * first use: the three test-mode flags take their value from a system property equal to "yes",
 * while the debug flag starts false and only setLogDebug raises it. ExceptionRunnable throws on
 * purpose so that crash reporting can be exercised.
 */
package com.vivo.vcode.tests;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.Keep;

import app.util.TextUtil;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public final class TestUtil {
    public static final String ACTION_PREFIX = "com.vivo.vcode.intent.action";
    public static final String ACTION_TEST_LOG_SENSITIVE = "com.vivo.vcode.intent.action.TEST_LOG_SENSITIVE";
    public static final String ACTION_CRASH_CORE_THREAD = "com.vivo.vcode.intent.action.CRASH_CORE_THREAD";
    public static final String ACTION_CRASH_NEW_THREAD = "com.vivo.vcode.intent.action.CRASH_NEW_THREAD";
    public static final String PROP_VCODE_TEST_LOG_SENSITIVE = "persist.vcode.test.logsensi";
    public static final String PROP_VCODE_TEST_EXCEPTION = "persist.vcode.test.excep";
    public static final String PROP_VCODE_TEST = "persist.vcode.test";
    /**
     * Each flag stays null until its getter or setLogDebug first runs; a property change after
     * that point is not seen.
     */
    public static AtomicBoolean isTestMode;
    public static AtomicBoolean isExceptionTestMode;
    public static AtomicBoolean isLogSensitiveTestMode;
    public static AtomicBoolean isDebugMode;

    public static final String TAG = RuleUtil.genTag(TestUtil.class);

    public static boolean isDebugMode() {
        // Never reads a property, so it stays false unless setLogDebug has run.
        if (isDebugMode == null) {
            isDebugMode = new AtomicBoolean(false);
        }
        return isDebugMode.get();
    }

    public static boolean isExceptionTestMode() {
        if (isExceptionTestMode == null) {
            isExceptionTestMode = new AtomicBoolean();
            // Only the exact string "yes" turns the mode on. An unset property yields the default
            // "no", so the mode stays false.
            isExceptionTestMode.set("yes".equals(SystemUtil.getSystemProperties(PROP_VCODE_TEST_EXCEPTION, "no")));
        }
        return isExceptionTestMode.get();
    }

    /**
     * Returns false for a null context without checking the property. When the mode is off, it
     * logs and shows a toast naming the property before returning false.
     */
    public static boolean isExceptionTestModeVerbose(Context context) {
        if (context != null) {
            if (!isExceptionTestMode()) {
                LogUtil.i(TAG, "setprop " + PROP_VCODE_TEST_EXCEPTION + " yes if need test exception event");
                Toast.makeText(context, "need to setprop yes:" + PROP_VCODE_TEST_EXCEPTION, Toast.LENGTH_LONG).show();
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public static boolean isLogSensitiveTestMode() {
        if (isLogSensitiveTestMode == null) {
            isLogSensitiveTestMode = new AtomicBoolean();
            isLogSensitiveTestMode.set("yes".equals(SystemUtil.getSystemProperties(PROP_VCODE_TEST_LOG_SENSITIVE, "no")));
        }
        return isLogSensitiveTestMode.get();
    }

    public static boolean isTestMode() {
        if (isTestMode == null) {
            isTestMode = new AtomicBoolean();
            isTestMode.set("yes".equals(SystemUtil.getSystemProperties(PROP_VCODE_TEST, "no")));
        }
        return isTestMode.get();
    }

    /**
     * Forces both the debug and log-sensitive flags on. If this runs before
     * isLogSensitiveTestMode, that flag's property is never read, because the getter reads it only
     * while the flag is null.
     */
    public static void setLogDebug() {
        if (isDebugMode == null) {
            isDebugMode = new AtomicBoolean();
        }
        if (isLogSensitiveTestMode == null) {
            isLogSensitiveTestMode = new AtomicBoolean();
        }
        isLogSensitiveTestMode.set(true);
        isDebugMode.set(true);
    }

    @Keep
    public static class ExceptionRunnable implements Runnable {
        public String mReason;

        public ExceptionRunnable(String reason) {
            this.mReason = reason;
        }

        @Override
        public void run() {
            LogUtil.i(TAG, TextUtil.newBuilder("ExceptionRunnable run: ").append(this.mReason).toString());
            // Always throws after logging, so the thread that runs it ends with an uncaught
            // RuntimeException unless the caller catches it.
            throw new RuntimeException(TextUtil.newBuilder("Exception Test:").append(this.mReason).toString());
        }
    }
}
