/*
 * Chooses one concrete tracker and forwards every upload to it. init tries VCodeTracker first and
 * falls back to AnalyticsSdkTracker only when VCode returns false or throws. The tracker that
 * succeeds becomes the delegate, and its type is recorded in activeType. Integer event types are
 * translated through the active tracker's EVENT_ID_MAP before forwarding, so uploads have effect
 * only after init succeeds.
 */
package com.vivo.speechsdk.module.tracker;

import android.content.Context;

import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;

import java.util.Map;

/**
 * 埋点上报入口：优先使用 VCode，初始化失败时改用 analytics SDK
 */
public final class DataTracker implements IDataTracker {

    public static final String TAG = "DataTracker";
    public static final int TYPE_VCODE = 0;
    public static final int TYPE_SDK = 1;
    /**
     * Static and TYPE_VCODE by default. It is set to TYPE_SDK when the fallback succeeds and
     * back to TYPE_VCODE when the VCode init succeeds.
     */
    public static int activeType = 0;
    /**
     * Null until an init succeeds; while it is null, uploads are dropped without logging.
     */
    public IDataTracker delegate;

    public static DataTracker getInstance() {
        return Holder.sTracker;
    }

    @Override
    public synchronized boolean init(Context context, String appId, String appKey) {
        boolean result = false;
        try {
            result = VCodeTracker.getInstance().init(context, appId, appKey);
            if (result) {
                Logger.info(TAG, "VCode init success");
                delegate = VCodeTracker.getInstance();
                activeType = TYPE_VCODE;
            }
        } catch (Throwable tr) {
            Logger.errorThrowable(TAG, "VCode error ", tr);
        }
        if (result) {
            return true;
        }

        // VCode初始化失败, 初始化SDK
        boolean sdkResult = false;
        try {
            sdkResult = AnalyticsSdkTracker.getInstance().init(context, appId, appKey);
            if (sdkResult) {
                Logger.info(TAG, "nimbus tracker sdk init success");
                delegate = AnalyticsSdkTracker.getInstance();
                activeType = TYPE_SDK;
            }
        } catch (Throwable tr) {
            Logger.errorThrowable(TAG, "Tracker error ", tr);
        }
        return sdkResult;
    }

    @Override
    public void upload(String eventId, Map<String, String> params) {
        if (delegate != null) {
            delegate.upload(eventId, params);
        }
    }

    @Override
    public void upload(int eventId, Map<String, String> params) {
        // For example, type 4 with VCode active looks up VCodeTracker.EVENT_ID_MAP and forwards
        // that string; an unmapped type forwards a null event ID.
        upload(eventIdFor(eventId), params);
    }

    // 按当前生效的埋点方式取事件 ID
    public static String eventIdFor(int type) {
        String eventId;
        // Only activeType decides which map is read; in the shown code both maps hold the same six
        // entries.
        if (activeType == TYPE_VCODE) {
            eventId = VCodeTracker.EVENT_ID_MAP.get(type);
        } else {
            eventId = AnalyticsSdkTracker.EVENT_ID_MAP.get(type);
        }
        return eventId;
    }

    private static final class Holder {
        public static final DataTracker sTracker = new DataTracker();

        public static DataTracker getInstance() {
            return sTracker;
        }
    }
}
