package com.vivo.aisdk.scenesys.model.response;

import com.vivo.aisdk.scenesys.model.ApiResponse;

import org.json.JSONObject;

/**
 * A scene-service answer: its code and its data as JSON (null unless the code is 200).
 */
public class AppPredictInfo {
    public final int code;
    public final JSONObject data;

    public AppPredictInfo(ApiResponse response) {
        code = response == null ? 404 : response.getCode();
        JSONObject d = null;
        if (code == 200 && response.getData() != null) {
            try {
                d = new JSONObject(response.getData());
            } catch (Exception e) {
                d = null;
            }
        }
        data = d;
    }
}
