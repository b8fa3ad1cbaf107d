package com.vivo.aisdk.scenesys.util;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event parameters given as a Bundle, checked and written as JSON text for the scene service.
 */
public class BundleParams {
    /** Event types are positive; a Bundle may be absent, but its values must be plain. */
    public static boolean isValid(int type, Bundle params) {
        if (type <= 0) {
            return false;
        }
        if (params == null) {
            return true;
        }
        for (String key : params.keySet()) {
            Object v = params.get(key);
            if (v != null && !(v instanceof String || v instanceof Number || v instanceof Boolean)) {
                return false;
            }
        }
        return true;
    }

    public static String toParamString(Bundle params) {
        if (params == null) {
            return null;
        }
        JSONObject o = new JSONObject();
        try {
            for (String key : params.keySet()) {
                o.put(key, params.get(key));
            }
        } catch (JSONException e) {
            return null;
        }
        return o.toString();
    }
}
