/*
 * Wraps the vcode tracker in a lazily created singleton. init registers this module with
 * TrackerConfig once and then sets a static flag; upload sends a single event only while that flag
 * is set. Both methods do nothing on overseas builds. init also returns early when the vcode
 * classes are absent at runtime, which leaves upload a no-op.
 */
package com.vivo.aisdk.datatrack;

import android.app.Application;

import androidx.annotation.Keep;

import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.Utils;
import com.vivo.vcode.Tracker;
import com.vivo.vcode.TrackerConfig;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * create data PV tracker by wrapping vcode sdk
 */
@Keep
public class DataTracker {
    public static final String TAG = "DataTracker";
    public static final String MODULE_ID = "S352";
    public static final String SDK_PACKAGE_NAME = "com.vivo.aisdk";

    /**
     * Static, so it is shared process-wide; it is set only after initByComponent returns, so an
     * exception there leaves it false and a later init tries again.
     */
    public static AtomicBoolean mHasInit = new AtomicBoolean(false);

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * guarantees only one is made.
     */
    private static class DataTrackerHolder {
        private static final DataTracker sDataTracker = new DataTracker();
    }

    public static DataTracker getInstance() {
        return DataTrackerHolder.sDataTracker;
    }

    public void init(Application application, String appKey, String appSecret) {
        if (Utils.isOverseas()) {
            LogUtils.d(TAG, "isOverseas product no init data tracker");
            return;
        }
        if (!mHasInit.get()) {
            LogUtils.i(TAG, "DataTracker init");
            try {
                // Probing for the class first lets the SDK run without the vcode library, instead
                // of failing with NoClassDefFoundError at the TrackerConfig call below.
                Class.forName("com.vivo.vcode.TrackerConfig");
            } catch (ClassNotFoundException e) {
                LogUtils.e(TAG, "can not found vcode sdk");
                return;
            }
            TrackerConfig.initByComponent(application, false,
                    new ModuleInfo(MODULE_ID,
                            appKey,
                            appSecret,
                            SDK_PACKAGE_NAME,
                            1));
            mHasInit.set(true);
        }
    }

    public void upload(String eventId, Map<String, String> params) {
        if (Utils.isOverseas()) {
            return;
        }
        if (mHasInit.get()) {
            LogUtils.d("VCode", "eventId: " + eventId + " params=" + (params == null ? null : params.toString()));
            // The timestamp is taken at upload time; events sent before init are dropped, not
            // queued.
            Tracker.onSingleEvent(new SingleEvent(MODULE_ID, eventId, System.currentTimeMillis(), 0L, params));
        }
    }

}
