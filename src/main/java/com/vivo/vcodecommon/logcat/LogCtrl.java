/*
 * Holds a process-wide flag that gates debug and verbose logging. It starts from
 * DeviceUtil.IS_LOG_ENABLED and changes on broadcasts. init registers a receiver for a
 * chipset-specific action: on QCOM devices the flag follows a string extra equal to "on", and on
 * the other branch it follows a positive int extra. Devices that are neither keep the starting
 * value. The flag is volatile, so other threads see receiver updates.
 */
package com.vivo.vcodecommon.logcat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vivo.vcodecommon.DeviceUtil;
import com.vivo.vcodecommon.RuleUtil;

import vivo.util.VLog;

/**
 * Log 开关
 */
public class LogCtrl {

    public static final String TAG = RuleUtil.genTag(LogCtrl.class);
    public static volatile boolean sLogEnabled = DeviceUtil.IS_LOG_ENABLED;

    public static void init(Context context) {

        if (context != null) {
            observeLogSwitch(context);
        }
    }

    public static boolean isLogEnabled() {
        return sLogEnabled;
    }

    public static void observeLogSwitch(Context context) {

        String action;
        if (DeviceUtil.IS_MTK) {
            action = "com.mediatek.mtklogger.intent.action.LOG_STATE_CHANGED";
        } else if (DeviceUtil.IS_QCOM) {
            action = "android.vivo.bbklog.action.CHANGED";
        } else {
            VLog.e(TAG, "are you kidding me? a new solution?");
            return;
        }
        IntentFilter intentFilter = new IntentFilter(action);
        // No reference to the receiver is kept, so it stays registered for the life of the
        // context, and each init call adds another one.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent != null) {
                    if (DeviceUtil.IS_QCOM) {
                        String status = intent.getStringExtra("adblog_status");
                        VLog.d(TAG, "status: " + status);
                        // A missing extra gives null, which turns logging off.
                        sLogEnabled = "on".equals(status);
                    } else {
                        // A missing extra defaults to 0, which also turns logging off.
                        int status = intent.getIntExtra("log_new_state", 0);
                        VLog.d(TAG, "log_new_state: " + status);
                        sLogEnabled = status > 0;
                    }
                    VLog.i(TAG, "log switch: " + sLogEnabled);
                }
            }
        }, intentFilter);
    }
}
