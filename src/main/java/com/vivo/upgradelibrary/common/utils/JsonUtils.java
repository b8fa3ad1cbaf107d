package com.vivo.upgradelibrary.common.utils;

import org.json.JSONObject;

/**
 * Reads fields of the server's answer; a missing object or key gives the default.
 */
public final class JsonUtils {

    public static int getInt(String key, JSONObject json) {
        return getIntOrDefault(key, json, 0);
    }

    public static int getIntOrDefault(String key, JSONObject json, int def) {
        return json == null ? def : json.optInt(key, def);
    }

    public static String getString(String key, JSONObject json) {
        return json == null || json.isNull(key) ? null : json.optString(key, null);
    }

    public static JSONObject getJsonObject(String key, JSONObject json) {
        return json == null ? null : json.optJSONObject(key);
    }
}
