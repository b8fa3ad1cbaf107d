/*
 * Adds an "appId" entry to a caller's parameter map and uploads it as one fixed tracking event
 * through DataTracker.
 */
package com.vivo.aisdk.datatrack;

import android.text.TextUtils;

import com.vivo.aisdk.SdkGlobalHolder;

import java.util.Map;

public class DataTrackerHelper {
    public static final String TAG = DataTrackerHelper.class.getName();

    public static void addCommParam(Map<String, String> params) {
        // Falls back to the user ID when the app ID is empty, so the key is always written; the
        // map is changed in place and must not be null.
        if (!TextUtils.isEmpty(SdkGlobalHolder.getInstance().getAppId())) {
            params.put("appId", SdkGlobalHolder.getInstance().getAppId());
        } else {
            params.put("appId", SdkGlobalHolder.getInstance().getUserId());
        }
    }

    public static void trackApiRequestEvent(Map<String, String> params) {
        addCommParam(params);
        DataTracker.getInstance().upload("S352|10001",
                params);
    }
}
