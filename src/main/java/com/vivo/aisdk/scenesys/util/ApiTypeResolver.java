package com.vivo.aisdk.scenesys.util;

import com.vivo.aisdk.scenesys.model.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Scene API types ("kind|module|type": 1 synchronous, 2 asynchronous), request parameters as JSON
 * text, error answers, and the serial that names an observer to the service.
 */
public class ApiTypeResolver {
    public static final int SDK_SYNC_REQUEST = 5100;
    public static final int SDK_ASYNC_REQUEST = 5101;

    public static String buildApiType(boolean sync, int module, String type) {
        return (sync ? "1" : "2") + "|" + module + "|" + type;
    }

    /** The SDK's own api type of a scene api type. */
    public static int resolve(String apiType) {
        return apiType != null && apiType.startsWith("1|") ? SDK_SYNC_REQUEST : SDK_ASYNC_REQUEST;
    }

    public static String toParamString(Map<String, Object> args) {
        return args == null ? null : new JSONObject(args).toString();
    }

    public static String toParamString(String key, int value) {
        JSONObject o = new JSONObject();
        try {
            o.put(key, value);
        } catch (JSONException e) {
            return null;
        }
        return o.toString();
    }

    public static ApiResponse errorResponse(String apiType, int code, String msg) {
        ApiResponse response = new ApiResponse();
        response.setApiType(apiType);
        response.setCode(code);
        response.setMsg(msg);
        return response;
    }

    public static int serialOf(Object observer) {
        return System.identityHashCode(observer);
    }

    /** Delay before pending requests are sent again after the service came back. */
    public static long resolveDelay(long millis) {
        return millis;
    }

    public static long toDelayMillis(long millis) {
        return millis;
    }
}
