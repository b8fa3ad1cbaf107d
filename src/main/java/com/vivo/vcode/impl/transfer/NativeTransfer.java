/*
 * Entry points for native-side callers. init records the module id and, when asked, loads the
 * vcode_ac native library. dataEvent and simpleEvent check their arguments and hand a DataEvent or
 * SingleEvent to Tracker, and isEventEnabled forwards a query to Tracker and logs the answer. Bad
 * input is logged and dropped rather than thrown, so callers get no error signal back.
 */
package com.vivo.vcode.impl.transfer;

import android.os.SystemClock;

import androidx.annotation.Keep;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.exception.ExceptionHandlerUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.HashMap;

import vivo.util.VLog;

@Keep
public class NativeTransfer {
    /**
     * Set by init and shared statically; no other method in this class reads it.
     */
    public static String mModuleId;
    public static final String TAG = RuleUtil.genTag(NativeTransfer.class);

    /**
     * Drops the event when the module id, event id or payload size check fails or the name is
     * null. The log shows both the declared length and the real array length (0 for a null array),
     * so a mismatch between them is visible.
     */
    public static void dataEvent(String moduleId, String eventId, String name, byte[] data, int length) {
        if (!RuleUtil.isLegalModuleId(moduleId)
                || !RuleUtil.isLegalEventId(eventId)
                || !RuleUtil.isLegalDataSize(data, length)
                || name == null) {
            VLog.e(TAG, StringUtil.concat("<dataEvent>invalid params, moduleId:", moduleId, ", eventId:", eventId,
                    ", fileName:", name, ", size:", Integer.valueOf(length), ", data length:", Integer.valueOf(data == null ? 0 : data.length)));
            return;
        }
        Tracker.onDataEvent(new DataEvent(moduleId, eventId, name, data));
    }

    /**
     * moduleId is stored before any load attempt, so it is kept even when isNativeConfigEnable is
     * false or loading fails.
     */
    public static void init(String moduleId, boolean isNativeConfigEnable) {
        mModuleId = moduleId;
        if (isNativeConfigEnable) {
            try {
                long start = SystemClock.elapsedRealtime();
                // Exception and a link error are caught here. The load time is logged in milliseconds, e.g.
                // 12ms for start 1000 and end 1012.
                System.loadLibrary("vcode_ac");
                long end = SystemClock.elapsedRealtime();
                LogUtil.i(TAG, StringUtil.concat("load vcode_ac success: ", Long.valueOf(end - start), "ms"));
            } catch (UnsatisfiedLinkError e) {
                VLog.e(TAG, "load vcode_ac error, skip it", e);
            } catch (Exception e) {
                VLog.e(TAG, "load vcode_ac error, handle it", e);
                ExceptionHandlerUtil.handle(Thread.currentThread(), e);
            }
        }
    }

    public static boolean isEventEnabled(String moduleId, String eventId, boolean defaultVal) {
        boolean isEnabled = Tracker.isEventEnabled(moduleId, eventId, defaultVal);
        LogUtil.d(TAG, "<isEventEnabled> " + eventId + " = " + isEnabled);
        return isEnabled;
    }

    /**
     * A null or empty data string is rejected before parsing. A string that RuleUtil.toMap turns
     * into null or an empty map is skipped with a debug log rather than an error log.
     */
    public static void simpleEvent(String moduleId, String eventId, String data) {
        if (!RuleUtil.isLegalModuleId(moduleId)
                || !RuleUtil.isLegalEventId(eventId)
                || data == null
                || data.length() < 1) {
            VLog.e(TAG, StringUtil.concat("<simpleEvent>invalid params, moduleId:", moduleId,
                    ", eventId:", eventId, ", params:", data));
            return;
        }
        HashMap<String, String> map = RuleUtil.toMap(TAG, data);
        if (map == null || map.size() <= 0) {
            LogUtil.d(TAG, "<simpleEvent>parse map is null, skip ->" + data);
            return;
        }
        // The event is stamped with the current wall-clock time and a second value of 0.
        Tracker.onSingleEvent(new SingleEvent(moduleId, eventId, System.currentTimeMillis(), 0L, map));
    }
}
