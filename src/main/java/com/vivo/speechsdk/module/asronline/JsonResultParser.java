/*
 * Pulls the recognized text out of a server result message by reading its "text" field; the isLast
 * flag has no effect.
 */
package com.vivo.speechsdk.module.asronline;

import android.text.TextUtils;

import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.module.api.IParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonResultParser implements IParser {

    public static final String TAG = "JsonParser";

    public JsonResultParser() {
    }

    @Override // com.vivo.speechsdk.module.api.IParser
    public Object prase(String json, boolean isLast) {
        return parseText(json);
    }

    /**
     * Empty or null input gives "", a non-empty string that is not a JSON object gives null, and
     * an object without "text" gives "" through optString.
     */
    public static String parseText(String json) {
        try {
            return TextUtils.isEmpty(json) ? "" : new JSONObject(json).optString("text");
        } catch (JSONException e) {
            Logger.debug(TAG, "onMessage", e);
            return null;
        }
    }
}
