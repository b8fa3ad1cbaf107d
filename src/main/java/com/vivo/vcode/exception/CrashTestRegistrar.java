/*
 * Registers a broadcast receiver that, in exception-test mode, queues a crash-test runnable on the
 * tracker executor when a specific action arrives. The registration and each received broadcast
 * are both gated on the tracker being enabled and on test mode. A receiver that is already
 * registered therefore ignores broadcasts once either flag turns off.
 */
package com.vivo.vcode.exception;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vivo.vcode.TrackerConfig;
import com.vivo.vcode.executor.TrackerExecutor;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import vivo.util.VLog;

public class CrashTestRegistrar {
    public static final String TAG = RuleUtil.genTag(CrashTestRegistrar.class);

    public static String getTag() {
        return TAG;
    }

    /**
     * 注册测试广播，收到后在SDK内触发crash
     */
    public static void registerCrashReceiver(Context context) {
        // A null context, a disabled tracker or test mode being off each return before a receiver
        // exists, so in normal runs nothing is listening for the action.
        if (context == null) {
            return;
        }
        if (!TrackerConfig.sTrackerEnabled) {
            return;
        }
        if (!TestUtil.isExceptionTestMode()) {
            return;
        }
        LogUtil.i(TAG, "ExceptionInSdkTest start");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.vivo.vcode.intent.action.CRASH_CORE_THREAD");
        BroadcastReceiver crashSdkCoreReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The flags are checked again on every broadcast because they may change after
                // registration. Only the one crash action is acted on, and its runnable is queued
                // on the tracker executor rather than run on the receiver's thread.
                if (!TrackerConfig.sTrackerEnabled) {
                    return;
                }
                if (intent == null) {
                    VLog.e(TAG, "ExceptionInSdkTest onReceive intent is null");
                    return;
                }
                final String action = intent.getAction();
                if (TestUtil.isExceptionTestMode()) {
                    if ("com.vivo.vcode.intent.action.CRASH_CORE_THREAD".equals(action)) {
                        TrackerExecutor.getInstance().execute(new TestUtil.ExceptionRunnable("CrashCoreInSdk"));
                    }
                }
            }
        };
        context.registerReceiver(crashSdkCoreReceiver, filter);
    }
}
