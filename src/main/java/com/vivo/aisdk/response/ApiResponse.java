/*
 * Holds a response string and a request id and renders them as JSON in toString. Text starting
 * with "{" is parsed as the object itself. Text starting with "[" is parsed and placed under
 * "data", and any other text is stored as-is under "data". The request id is then put into
 * whatever object results.
 */
package com.vivo.aisdk.response;

import android.text.TextUtils;

import com.vivo.aisdk.support.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装API返回数据的解析
 */
public class ApiResponse {
    public static final String TAG = "ApiResponse";


    public static final String KEY_REQUEST_ID = "requestId";
    public static final String KEY_DATA = "data";

    public static final String JSON_OBJECT_PREFIX = "{";
    public static final String JSON_ARRAY_PREFIX = "[";

    public String requestId;
    public String data;

    private JSONObject toJsonObject() {
        JSONObject result = null;
        try {
            // Null or empty data skips parsing, leaving an object that holds only the request id.
            if (!TextUtils.isEmpty(data)) {
                if (data.startsWith(JSON_OBJECT_PREFIX)) {
                    result = new JSONObject(data);
                } else if (data.startsWith(JSON_ARRAY_PREFIX)) {
                    JSONArray json = new JSONArray(data);
                    result = new JSONObject();
                    result.put(KEY_DATA, json);
                } else {
                    result = new JSONObject();
                    result.put(KEY_DATA, data);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "parse response error " + e);
        } finally {
            if (result == null) {
                result = new JSONObject();
            }
            try {
                // This overwrites any "requestId" already present in parsed object data.
                result.put(KEY_REQUEST_ID, requestId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return toJsonObject().toString();
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setData(String data) {
        this.data = data;
    }
}
