/*
 * Turns the network layer's answer to a hotword upload into an outcome on the owning
 * HotwordUploader, reading the body as JSON and judging it by its code field.
 */
package com.vivo.speechsdk.module.asronline;

import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.log.SharedPrefsUtil;
import com.vivo.speechsdk.module.api.net.Callback;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.Resp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completion handler for a hotword upload. Every non-success path reports through notifyUploadError,
 * and success is also recorded in shared preferences.
 */
public final class HotwordCallback implements Callback {

    public final HotwordUploader uploader;

    public HotwordCallback(HotwordUploader hotwordUploader) {
        this.uploader = hotwordUploader;
    }

    @Override // com.vivo.speechsdk.module.api.net.Callback
    public void onResponse(Req req, Resp resp) {
        if (!resp.isSuccessful()) {
            Logger.warn("HotwordService", "response code | " + resp.code());
            HotwordUploader.notifyUploadError(this.uploader);
            return;
        }
        if (resp.body() == null) {
            Logger.warn("HotwordService", "body is null");
            HotwordUploader.notifyUploadError(this.uploader);
            return;
        }
        // The whole body is read as text before parsing, so a body that is not JSON still gets
        // here and fails at the parse step.
        String strString = resp.body().string();
        Logger.verbose("HotwordService", "body | " + strString);
        JSONObject jSONObject = null;
        try {
            // A parse failure is only logged at debug level; the object stays null and the check
            // below sends it down the error path.
            jSONObject = new JSONObject(strString);
        } catch (JSONException e) {
            Logger.debug("HotwordService", "", e);
        }
        if (jSONObject == null) {
            HotwordUploader.notifyUploadError(this.uploader);
            return;
        }
        // optInt gives 0 when "code" is missing, so a JSON object without a code field counts as
        // success, e.g. {} stores the flag and calls onSuccess.
        if (jSONObject.optInt("code") == 0) {
            SharedPrefsUtil.getInstance().putBoolean("hot_word_result", true);
            // Without a listener the stored flag is still kept; only the notification is skipped.
            if (HotwordUploader.getListener(this.uploader) != null) {
                HotwordUploader.getListener(this.uploader).onSuccess();
                return;
            }
            return;
        }
        HotwordUploader.notifyUploadError(this.uploader);
    }

    @Override // com.vivo.speechsdk.module.api.net.Callback
    public void onFailure(Req req, int code, String msg) {
        Logger.error("HotwordService", "onFailure code : " + code + " msg " + msg);
        HotwordUploader.notifyUploadError(this.uploader);
    }
}
