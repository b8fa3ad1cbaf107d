/*
 * Turns a parsed server response into a String. When Utils.isNewDataParseVersion accepts the
 * version, the whole object is returned. Otherwise only its "data" member is returned, read as an
 * object, array or plain string according to mType. Missing structured data falls back to "{}" or
 * "[]", and an unknown type yields null.
 */
package com.vivo.aisdk.converter;

import android.text.TextUtils;

import com.vivo.aisdk.http.convert.BaseConverter;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseStringConverter extends BaseConverter<String> {
    public static final int JSON_OBJECT = 1;
    public static final int JSON_ARRAY = 2;
    public static final int STRING = 3;
    /**
     * Defaults to 1 unless the two-argument constructor sets it, and decides whether doConvert
     * unwraps "data" at all.
     */
    public int version = 1;
    public int mType;

    public BaseStringConverter(int type) {
        mType = type;
    }

    public BaseStringConverter(int type, int version) {
        mType = type;
        this.version = version;
    }

    @Override
    public String doConvert(JSONObject jsonObject) {
        // Checked before mType, so new-format responses come back whole whatever type was
        // requested.
        if (Utils.isNewDataParseVersion(version)) {
            return jsonObject.toString();
        }
        switch (mType) {
            case JSON_OBJECT:
                JSONObject dataJson = jsonObject.optJSONObject("data");
                if (dataJson == null) {
                    LogUtils.i("server return null");
                    return "{}";
                }
                return dataJson.toString();

            case JSON_ARRAY:
                JSONArray dataArray = jsonObject.optJSONArray("data");

                if (dataArray == null) {
                    LogUtils.i("server return null");
                    return "[]";
                }
                return dataArray.toString();

            case STRING:
                // optString gives an empty string, not null, when "data" is absent, so this case
                // only logs and returns that empty string.
                String data = jsonObject.optString("data");
                if (TextUtils.isEmpty(data)) {
                    LogUtils.i("server return null");
                }

                return data;
            default:
                LogUtils.w("do not support!");
                return null;
        }
    }
}
