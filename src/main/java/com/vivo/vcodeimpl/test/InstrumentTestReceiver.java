/*
 * Registers a test-only broadcast receiver, but only when a context is given, tracking is enabled
 * and exception test mode is on. On each broadcast it checks the tracker switch again, then
 * handles one of two actions. The crash action throws from a newly started handler thread. The log
 * action writes sample debug and info lines through the sensitive-log helper, each level wrapped
 * in trace begin/end markers.
 */
package com.vivo.vcodeimpl.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.TraceUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.log.LogSensitiveUtil;

import vivo.util.VLog;

/**
 * Built-in simulated exception tests
 */
public class InstrumentTestReceiver {
    public static final String TAG = RuleUtil.genTag(InstrumentTestReceiver.class);

    public static String getTag() {
        return TAG;
    }

    /**
     * The receiver is anonymous and no reference to it is kept, so nothing in this class can
     * unregister it once registered.
     */
    public static void registerTestReceiver(Context context) {
        if (context != null && TrackerConfigImpl.sInstance.isTrackerEnabled()) {
            if (!TestUtil.isExceptionTestMode()) {
                return;
            }
            LogUtil.i(TAG, "ImplInstrumentTest start");
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.vivo.vcode.intent.action.TEST_LOG_SENSITIVE");
            filter.addAction("com.vivo.vcode.intent.action.CRASH_NEW_THREAD");
            context.registerReceiver(new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Checked on every broadcast, so turning tracking off after registration makes
                    // the receiver ignore both actions.
                    if (!TrackerConfigImpl.sInstance.isTrackerEnabled()) {
                        return;
                    }

                    if (intent == null) {
                        VLog.e(InstrumentTestReceiver.getTag(), "ExceptionInSdkTest onReceive intent is null");
                        return;
                    }

                    String action = intent.getAction();
                    // The crash branch re-checks exception test mode, while the log branch needs
                    // log-sensitive test mode instead, so a log action arriving when only
                    // exception mode is on does nothing.
                    if (TestUtil.isExceptionTestMode() && "com.vivo.vcode.intent.action.CRASH_NEW_THREAD".equals(action)) {
                        // Every crash broadcast starts a new HandlerThread, so the exception is
                        // thrown on that thread's looper rather than on the thread delivering the
                        // broadcast.
                        HandlerThread thread = new HandlerThread("CrashNewInImpl");
                        thread.start();
                        new Handler(thread.getLooper()).post(new TestUtil.ExceptionRunnable("CrashNewInImpl"));
                    } else if (TestUtil.isLogSensitiveTestMode() && "com.vivo.vcode.intent.action.TEST_LOG_SENSITIVE".equals(action)) {
                        // Each level is logged four ways, with a null prefix and with "plain
                        // head:", each with and without a throwable.
                        TraceUtil.begin(TAG, "LogSensitiveUtil debug");
                        LogSensitiveUtil.debugWithPrefix(TAG, null, "hello debug");
                        LogSensitiveUtil.debugWithPrefixAndThrowable(TAG, null, "hello debug", new RuntimeException("debug"));
                        LogSensitiveUtil.debugWithPrefix(TAG, "plain head:", "hello debug");
                        LogSensitiveUtil.debugWithPrefixAndThrowable(TAG, "plain head:", "hello debug", new RuntimeException("debug"));
                        TraceUtil.end(TAG, "LogSensitiveUtil debug");
                        TraceUtil.begin(TAG, "LogSensitiveUtil info");
                        LogSensitiveUtil.infoWithPrefix(TAG, null, "hello info");
                        LogSensitiveUtil.infoWithPrefixAndThrowable(TAG, null, "hello info", new RuntimeException("info"));
                        LogSensitiveUtil.infoWithPrefix(TAG, "plain head:", "hello info");
                        LogSensitiveUtil.infoWithPrefixAndThrowable(TAG, "plain head:", "hello info", new RuntimeException("info"));
                        TraceUtil.end(TAG, "LogSensitiveUtil info");
                    }
                }
            }, filter);
        }
    }
}
