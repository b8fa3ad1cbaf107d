/*
 * Validates a file upload, sends it through FileUploadRequest and maps the JSON reply onto an
 * UploadCallback, reporting the server URI only when it passes the legality check.
 */
package com.vivo.vcodeimpl.upload;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodeimpl.http.ResponseCallback;

import org.json.JSONObject;

/**
 * file uploader
 * 
 */

public class FileUploader {

    /**
     * upload file
     */
    public static void upload(final String moduleId, byte[] fileData, String fileName, final UploadCallback callback) {
        // Without a callback there is nobody to report to, so nothing is sent.
        if (callback == null) {
            return;
        }
        // A bad module id, missing data or a size outside the allowed range fails at once with
        // code 6, before any request is built.
        if (!RuleUtil.isLegalModuleId(moduleId) || fileData == null || !RuleUtil.isLegalFileSize(fileData.length)) {
            callback.onFailed(6);
            return;
        }
        new FileUploadRequest(moduleId, fileData, fileName, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result == null) {
                    callback.onFailed(-1);
                    return;
                }
                // The URI is read from the reply's data field; optString gives an empty string
                // when that field is missing.
                String uri = result.optString("data");
                if (!RuleUtil.isLegalFileUri(uri)) {
                    callback.onFailed(1);
                } else {
                    callback.onSucceeded(uri);
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                callback.onFailed(errorCode);
            }
        }).send();
    }

}
