/*
 * Checks an upload call's arguments and either starts a TraceUploadRequest for the batch or fails
 * the callback at once with error code 6.
 */
package com.vivo.vcodeimpl.upload2;

import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.model.VersionInfo;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import com.vivo.vcodeimpl.http.ResponseCallback;

import java.util.List;

import org.json.JSONObject;

public class TraceDataReporter {

    /**
     * Log tag.
     */
    public static final String TAG = RuleUtil.genTag(TraceDataReporter.class);

    public static void reportDataList(
        String url, String moduleId, List<TraceDbEntity> events, VersionInfo versionInfo, ResponseCallback<JSONObject> callback) {
        // With no callback there is nowhere to report success or failure, so the call is dropped
        // without any request.
        if (callback == null) {
            return;
        }
        // All three must hold, a legal module id, a non-empty event list and a non-empty URL; an
        // empty list, for example, gives onFailure(6, ...) with no network use.
        boolean valid = RuleUtil.isLegalModuleId(moduleId);
        valid = valid && events != null && !events.isEmpty();
        valid = valid && !TextUtils.isEmpty(url);
        if (valid) {
            LogUtil.d(TAG, "reportSingleDataList");
            new TraceUploadRequest(moduleId, callback, events, url, versionInfo).send();
        } else {
            callback.onFailure(6, "report params illegal!");
        }
    }
}
