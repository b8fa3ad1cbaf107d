/*
 * Builds and describes one HTTP upload of a batch of trace events. getBody turns the events into a
 * PostEventDataDto carrying the common params for the module and version info, one PostEvent per
 * entity, and sends it as UTF-8 JSON. buildConfig passes the appId field, which holds the URL
 * given by TraceDataReporter, as the URL and always compresses. It encrypts only when the system
 * is oversea, and the response is parsed as JSON.
 */
package com.vivo.vcodeimpl.upload2;

import android.text.TextUtils;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.common.CommonParamsUtils;
import com.vivo.vcodeimpl.common.JsonMapUtils;
import com.vivo.vcodeimpl.common.JsonUtil;
import com.vivo.vcodeimpl.common.ParamUtil;
import com.vivo.vcodeimpl.config.ConfigChecker;
import com.vivo.vcodeimpl.db.model.VersionInfo;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import com.vivo.vcodeimpl.http.AbstractHttpRequest;
import com.vivo.vcodeimpl.http.JsonResponseParser;
import com.vivo.vcodeimpl.http.RequestConfig;
import com.vivo.vcodeimpl.http.ResponseCallback;
import com.vivo.vcodeimpl.http.ResponseParser;
import com.vivo.vcodeimpl.net.PostEventDataDto;
import app.util.TextUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TraceUploadRequest extends AbstractHttpRequest<JSONObject> {
    public static final String TAG = RuleUtil.genTag(TraceUploadRequest.class);

    public VersionInfo versionInfo;
    public List<TraceDbEntity> events;
    /**
     * Holds the upload URL, since TraceDataReporter passes its url argument in this position.
     */
    public String appId;

    public TraceUploadRequest(String module, ResponseCallback<JSONObject> callback, List<TraceDbEntity> events, String appId, VersionInfo info) {
        // The base request is given the module, the callback and the values 15000 and 0.
        super(module, callback, 15000, 0);
        this.events = events;
        this.appId = appId;
        this.versionInfo = info;
    }

    /**
     * Builds the JSON body in one pass with no network call. Each event's params are filtered when
     * the filter returns non-null, and the stamped fields map to PostEvent fields: serial number
     * to no, time to ms, event time to to, session to sid and trace id to tid.
     */
    private String executeWithRetry() {
        LogUtil.i(TAG, TextUtil.newBuilder("upload trace ").append(moduleId).toString());
        PostEventDataDto request = new PostEventDataDto();
        CommonParamsUtils.setCommonParams(request, moduleId, versionInfo);
        List<PostEventDataDto.PostEvent> events = new ArrayList<>();
        for (TraceDbEntity event : this.events) {
            Map<String, String> params = event.getParams();
            Map<String, String> copy = ParamUtil.filterParams(event.getModuleId(), event.getEventId(), params);
            params = copy != null ? copy : params;
            PostEventDataDto.PostEvent item = new PostEventDataDto.PostEvent();
            item.setEventId(event.getEventId());
            item.setRid(event.getRequestId());
            item.setType(CommonParamsUtils.parseTypeCode(event.getEventId()));
            item.setNo(String.valueOf(event.getSerialNo()));
            item.setMs(String.valueOf(event.getTimeMs()));
            item.setParams(JsonMapUtils.mapToJsonString(params));
            item.setPreParams(JsonMapUtils.mapToJsonString(event.getPreParams()));
            item.setSct(ConfigChecker.getSct(moduleId, event.getEventId()));
            item.setTo(String.valueOf(event.getEventTime()));
            item.setSid(event.getSessionId());
            item.setTid(event.getTraceId());
            events.add(item);
        }
        request.setEvents(events);
        String json = JsonUtil.toJson(request);
        // The whole body, params included, is logged only in log-sensitive test mode.
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(TAG, "upload trace event: " + json);
        }
        return json;
    }

    @Override
    public RequestConfig buildConfig() {
        // Encryption depends on the oversea check, while compression is on for every upload.
        boolean crypt = SystemUtil.isOversea();
        return new RequestConfig.RequestConfigBuilder()
                .setAppId("application/octet-stream")
                .setUrl(appId)
                .setEncrypt(crypt)
                .setCompress(true)
                .build();
    }

    @Override
    public byte[] getBody() throws UnsupportedEncodingException {
        String serialize = executeWithRetry();
        // An empty serialization gives a null body instead of an empty byte array.
        if (!TextUtils.isEmpty(serialize)){
            return serialize.getBytes("UTF-8");
        }
        return null;
    }

    @Override
    public ResponseParser<JSONObject> createParser() {
        return new JsonResponseParser();
    }

    @Override
    public int getRequestType() {
        return 2;
    }
}
