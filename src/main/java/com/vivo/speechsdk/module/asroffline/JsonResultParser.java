/*
 * Turns a recognizer JSON result into its plain text, acting as the String parser that the offline
 * factory supplies.
 */
package com.vivo.speechsdk.module.asroffline;

import android.text.TextUtils;

import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.module.api.IParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析类
 *
 */
public final class JsonResultParser implements IParser<String> {
    public static final String TAG = "JsonParser";

    /**
     * isLast is ignored, so every chunk is parsed the same way.
     */
    @Override
    public final String prase(String result, boolean isLast) {
        return parseText(result);
    }

    /**
     * Null or empty input and a missing "text" key both give an empty string, but malformed JSON
     * gives null, so callers must handle null.
     */
    public static String parseText(String json) {
        String text = "";
        try {
            if (TextUtils.isEmpty(json)) {
                text = "";
            } else {
                JSONObject obj = new JSONObject(json);
                text = obj.optString("text");
            }
        } catch (JSONException e) {
            text = null;
            Logger.debug(TAG, "onMessage", e);
        }
        return text;
    }
}
