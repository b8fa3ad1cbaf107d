/*
 * Turns a service call's outcome into JSON text plus a numeric code and message. Results come from
 * an explicit code and message, or from a result Bundle whose service code is collapsed to 200 or
 * 400 and whose payload keys are merged into one JSON object. On the Bundle path, code and msg are
 * set only as side effects of bundleToJson.
 */
package com.vivo.aisdk.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.aisdk.support.LogUtils;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResult {

    public static final String TAG = "ApiResult";

    public static final String CODE = "code";
    public static final String MSG = "msg";
    public static final String DATA = "data";
    public int code = -1;
    public String msg;
    public String jsonData;


    // Service code 0 means success, everything else is reported as a request error
    public static int parseErrorCode(int serviceCode) {
        // For example, 0 gives 200, while 7 or -1 give 400.
        if (serviceCode == 0) {
            return 200;
        } else {
            return 400;
        }
    }

    public ApiResult() {

    }

    public ApiResult(int code, String msg) {
        this.code = code;
        this.msg = msg;

        JSONObject rootJson = new JSONObject();
        try {
            rootJson.put(CODE, code);
            rootJson.put(MSG, msg);
        } catch (JSONException e) {
        }

        this.jsonData = rootJson.toString();
    }

    /**
     * A null Bundle leaves jsonData null, code at -1 and msg null; an exception is printed and
     * also leaves jsonData unset.
     */
    public ApiResult(Bundle resultBundle) {
        try {
            this.jsonData = bundleToJson(resultBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String toJsonString() {
        return jsonData;
    }


    public String bundleToJson(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        JSONObject rootJson = new JSONObject();
        Object value;
        int retCode = -1;
        String errorMsg = null;

        try {
            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                if (CODE.equals(key)) {
                    // retCode keeps the raw value for the message, while the field and the JSON
                    // get the mapped one; a Bundle without this key leaves code at -1, which then
                    // counts as an error.
                    retCode = bundle.getInt(key, -1);
                    code = parseErrorCode(retCode);
                    rootJson.put(key, code);
                } else if (MSG.equals(key)) {
                    errorMsg = bundle.getString(key, null);
                    rootJson.put(key, errorMsg);
                } else if ("jsonData".equals(key)) {
                    String json = bundle.getString(key, null);
                    if(!TextUtils.isEmpty(json)){
                        try {
                            rootJson.put(DATA, new JSONObject(json));
                        } catch (JSONException e) {
                            LogUtils.d("bundleToJson parse jsonData error! ");
                        }
                    }

                } else if ("bulkJsonData".equals(key)){
                    value = bundle.get(key);
                    rootJson.put(DATA, JSONObject.wrap(value));
                } else {
                    value = bundle.get(key);
                    // Values that JSONObject.wrap cannot convert become null, and put then drops
                    // the key.
                    rootJson.put(key, JSONObject.wrap(value));
                }
            }

            // Replaces the msg written in the loop: code 7 with msg "busy" gives "service error:7,
            // busy", and code 0 gives "success".
            if(code != 200){
                if(errorMsg == null){
                    errorMsg = "";
                }
                msg = "service error:" + retCode + ", " +  errorMsg;
            }else {
                msg = "success";
            }
            rootJson.put(MSG, msg);

        } catch (JSONException e) {
            LogUtils.d("bundleToJson parse json error! ");
        }

        return rootJson.toString();
    }
}
