/*
 * Turns event data sent from page JavaScript into a POST body string. packPostData first tries
 * packEncryptedData, which parses the args JSON array into parameters, merges a "vcodesdk" block
 * into the data via addCommonParams, then compresses, encrypts and Base64-encodes the result as
 * {"data":…,"ver":"3"}. Whenever that path returns null, packPostData falls back to packEventJson,
 * which wraps the untouched data as {"data":…,"ver":"1"}. The context comes from
 * TrackerConfigImpl.sInstance, so if it is null there the version 1 form is what comes back.
 */
package com.vivo.vcodeimpl.js;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.util.TextUtil;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.module.ModuleUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.ZipUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.common.CommonParamsUtils;
import com.vivo.vcodeimpl.common.JsonUtil;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.db.model.VersionInfo;
import com.vivo.vcodeimpl.net.PostEventDataDto;
import com.vivo.vcodeimpl.security.SecUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vivo.util.VLog;

public class JsPostDataPacker {


    public static final String LOG_TAG = RuleUtil.genTag(JsPostDataPacker.class);

    /**
     * Returns null only for null data; an empty string is rejected by packEncryptedData and comes
     * back as {"data":"","ver":"1"}.
     */
    public static String packPostData(final String data, final String args) {
        if (data == null) {
            return null;
        }
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.d(LOG_TAG, "js origin args:" + args);
        }
        String ret = packEncryptedData(TrackerConfigImpl.sInstance.getContext(), data, args);
        return ret == null ? packEventJson(data) : ret;
    }

    /**
     * data is stored as a string value, not parsed, so a JSON payload ends up escaped inside it
     * rather than nested.
     */
    public static String packEventJson(String data) {
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("data", data);
            postJson.put("ver", "1");
            return postJson.toString();
        } catch (JSONException e) {
            VLog.e(LOG_TAG, TextUtil.newBuilder("pack post string error.").append(e.getMessage()).toString());
            return null;
        }
    }

    /**
     * Returns null, leaving the caller to fall back, when ctx is null, data is empty, args is not
     * a non-empty JSON array, compression or encryption returns null, or any later step throws.
     */
    public static String packEncryptedData(Context ctx, String data, String args) {
            if (ctx == null || TextUtils.isEmpty(data)) {
                return null;
            }
            ArrayList<String> params;
            try {
                // Example: args "[\"a\",7]" gives params ["a","7"], because optString turns each
                // element into its string form.
                JSONArray argArray = new JSONArray(args);
                if (argArray.length() == 0) {
                    LogUtil.d(LOG_TAG, "js args is null, return!");
                    return null;
                }
                params = new ArrayList<String>();
                for (int i = 0; i < argArray.length(); i++) {
                    String value = argArray.optString(i);
                    if (value != null) {
                        params.add(value);
                    }
                }
            } catch (Exception e) {
                VLog.e(LOG_TAG, "add common params exception!", e);
                return null;
            }
            try {
                String json = addCommonParams(data, params);
                if (json == null) {
                    return null;
                }
                byte[] originBytes = json.getBytes("UTF-8");
                if (TestUtil.isLogSensitiveTestMode()) {
                    LogUtil.d(LOG_TAG, "js after add params:" + json);
                }
                LogUtil.d(LOG_TAG, "origin event size: " + originBytes.length);

                byte[] compressData = ZipUtil.compress(originBytes);
                if (compressData != null) {
                    // Encryption runs on the compressed bytes, so a receiver must decrypt before
                    // decompressing.
                    byte[] postData = SecUtils.encryptData(compressData, null);

                    if (postData == null) {
                        VLog.e(LOG_TAG, "encrypt error!");
                        return null;
                    }

                    JSONObject obj = new JSONObject();
                    // Base64.DEFAULT inserts a line break after every 76 characters and at the
                    // end; e.g. 100 encrypted bytes give 136 characters plus two breaks, which
                    // this strips so the value is one line.
                    obj.put("data", Base64.encodeToString(postData, Base64.DEFAULT).replaceAll("\n", ""));
                    obj.put("ver", "3");
                    return obj.toString();
                }
            } catch (Exception e) {
                VLog.e(LOG_TAG, "js handle data error", e);
            }
        return null;
    }

    /**
     * Adds a "vcodesdk" object to the top-level JSON object in json, built from a PostEventDataDto
     * filled with module, version and the given params. Empty input, input that is not a JSON
     * object (such as an array), and any failure while filling or serializing all return json
     * unchanged.
     */
    public static String addCommonParams(String json, ArrayList<String> params) {
        if (!TextUtils.isEmpty(json)) {
            JSONObject postObj = null;
            try {
                postObj = new JSONObject(json);
            } catch (Exception e) {
            }
            if (postObj != null) {
                try {
                    PostEventDataDto postDto = new PostEventDataDto();
                    String moduleId = ModuleUtil.getMyModuleId(TrackerConfigImpl.sInstance.getContext());
                    VersionInfo versionInfo = CommonParamsUtils.getVersionInfo(moduleId);
                    CommonParamsUtils.fillEventParams(postDto, ModuleIdManager.findModuleInfo(moduleId), versionInfo, params);
                    // These six fields are cleared after filling, so whatever fillEventParams put
                    // there does not reach the page's data.
                    postDto.setMvn(null);
                    postDto.setMvc(null);
                    postDto.setMid(null);
                    postDto.setTr(null);
                    postDto.setCm(null);
                    postDto.setAdro(null);
                    String adxJsonStr = JsonUtil.toJson(postDto);
                    // put replaces any existing "vcodesdk" key; e.g. {"a":1} becomes
                    // {"a":1,"vcodesdk":{…}}.
                    postObj.put("vcodesdk", new JSONObject(adxJsonStr));
                    return postObj.toString();
                } catch (Exception e) {
                    VLog.e(LOG_TAG, "add common params exception.", e);
                }
            }
        }
        return json;
    }



}
