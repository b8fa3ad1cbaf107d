package com.vivo.aisdk.scenesys.model.base;

import com.vivo.aisdk.scenesys.model.ApiResponse;

import org.json.JSONObject;

/**
 * A yes/no answer of the scene service: the response code and the boolean named key in its data.
 */
public class Bool {
    public final int code;
    public final boolean value;

    public Bool(ApiResponse response, String key) {
        code = response == null ? 404 : response.getCode();
        boolean v = false;
        if (code == 200 && response.getData() != null) {
            try {
                v = new JSONObject(response.getData()).optBoolean(key);
            } catch (Exception e) {
                v = false;
            }
        }
        value = v;
    }
}
