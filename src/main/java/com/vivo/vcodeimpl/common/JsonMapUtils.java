/*
 * Converts between flat String maps and org.json JSONObject, and measures a map's size in bytes.
 * Null or empty input and parse failures give null instead of an exception.
 */
package com.vivo.vcodeimpl.common;

import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vivo.util.VLog;

public class JsonMapUtils {

    public static final String TAG = RuleUtil.genTag(JsonMapUtils.class);

    /**
     * Adds the byte length of each non-empty key and value using the default charset, e.g. {"ab":
     * "é"} counts 2 + 2 = 4 under UTF-8. A null or empty map counts 0.
     */
    public static int countBytes(Map<String, String> map) {
        int size = 0;
        if (map != null && !map.isEmpty()) {
            for (String key : map.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    size += key.getBytes().length;
                }
                String value = map.get(key);
                if (!TextUtils.isEmpty(value)) {
                    size += value.getBytes().length;
                }
            }
        }
        return size;
    }

    /**
     * An empty map gives null, not "{}".
     */
    public static String mapToJsonString(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(map);
            return json.toString();
        } catch (Exception e) {
            VLog.e(TAG, "map2json parse error ", e);
            return null;
        }
    }

    public static JSONObject mapToJsonObject(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return null;
        }
        try {
            return new JSONObject(map);
        } catch (Exception e) {
            VLog.e(TAG, "map2json parse error ", e);
            return null;
        }
    }

    /**
     * The literal "null", in any case, is treated like empty input.
     */
    public static Map<String, String> jsonToMap(String jsonStr) {
        if ((TextUtils.isEmpty(jsonStr)) || ("null".equalsIgnoreCase(jsonStr))) {
            return null;
        }
        try {
            return jsonObjectToMap(new JSONObject(jsonStr));
        } catch (JSONException e) {
            VLog.w(TAG, "JsonToMap parse json error!");
            return null;
        }
    }

    /**
     * getString stores non-string values as their text form, e.g. 5 becomes "5". A key whose read
     * fails is skipped and the remaining keys are still copied.
     */
    public static Map<String, String> jsonObjectToMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            try {
                String key = String.valueOf(iterator.next());
                String value = json.getString(key);
                map.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * def is returned both when the key is absent and when it maps to null.
     */
    public static <T, P> P getOrDefault(Map<T, ? extends P> map, T name, P def) {
        if (map == null) {
            return def;
        }
        P value = map.get(name);
        if (value == null) {
            return def;
        }
        return value;
    }
}
