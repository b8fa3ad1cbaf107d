package com.vivo.aisdk.scenesys.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The scene service's answer: {"apiType":..,"code":..,"msg":..,"data":..}; data is kept as JSON text.
 */
public class ApiResponse {
    private String apiType;
    private int code;
    private String msg;
    private String data;

    public ApiResponse() {
    }

    /** Parses the service's JSON; a null or broken text leaves every field unset. */
    public ApiResponse(String json) {
        if (json == null) {
            return;
        }
        try {
            JSONObject o = new JSONObject(json);
            apiType = o.optString("apiType", null);
            code = o.optInt("code");
            msg = o.optString("msg", null);
            Object d = o.opt("data");
            data = d == null || d == JSONObject.NULL ? null : d.toString();
        } catch (JSONException e) {
            apiType = null;
        }
    }

    public String getApiType() {
        return apiType;
    }

    public void setApiType(String apiType) {
        this.apiType = apiType;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ApiResponse{" + apiType + ", " + code + ", " + msg + ", " + data + "}";
    }
}
