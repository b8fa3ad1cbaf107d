/*
 * Queues an asynchronous intention query. The intention id is put into a JSON object, and a
 * SceneApiRequest with the fixed API_TYPE string, priority 10 and the caller's callback and
 * timeout is built. The request goes to the RequestDispatcher and is returned, and the result
 * arrives through the callback. Unlike the synchronous modules, getModuleId is not used on this
 * path.
 */
package com.vivo.aisdk.scenesys.impl;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.scenesys.api.IntentionApi;
import com.vivo.aisdk.scenesys.base.InvokeApi;
import com.vivo.aisdk.scenesys.request.RequestDispatcher;
import com.vivo.aisdk.scenesys.request.SceneApiRequest;
import com.vivo.aisdk.support.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentionImpl implements IntentionApi, InvokeApi {
    public static final String API_TYPE = "2|10|1";

    public static final String TAG;

    static {
        TAG = "e";
    }

    private IntentionImpl() {
    }

    private static class IntentionHolder {
        public static IntentionImpl INSTANCE = new IntentionImpl();

        public static IntentionImpl getInstance() {
            return INSTANCE;
        }
    }

    public static IntentionImpl getInstance() {
        return IntentionHolder.INSTANCE;
    }

    @Override
    public int getModuleId() {
        return 10;
    }

    @Override
    public SceneApiRequest requestIntentionData(int intentionId, AISdkApiCallback callback, long timeout) {
        // Builds a one-field payload of the form {"intentionId": id}.
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("intentionId", intentionId);
        } catch (JSONException e) {
            // If building the JSON fails, nothing is queued and null is returned, so callers must
            // handle a null request.
            LogUtils.e(TAG, "requestIntentionData put json error", e);
            return null;
        }

        // No data parser or aisdkApiType is set here, unlike the sleep and wake requests, which
        // attach a CalendarParser.
        SceneApiRequest request = new SceneApiRequest.Builder()
                .data(requestJson.toString())
                .apiType(API_TYPE)
                .callback(callback)
                .timeout(timeout)
                .priority(10)
                .build();
        RequestDispatcher.getInstance().enqueueRequest(request);
        return request;
    }
}
