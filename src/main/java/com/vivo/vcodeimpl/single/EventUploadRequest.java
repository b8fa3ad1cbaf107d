/*
 * Uploads a batch of stored single events over HTTP as one JSON request. getBody builds a DTO
 * carrying the common params for the module. Each stored entity becomes a post event from its
 * parsed JSON and filtered params, and the result is serialized to UTF-8. Entities whose JSON
 * cannot be parsed are reported as discarded and left out. In sensitive-log test mode the JSON is
 * also logged in chunks.
 */
package com.vivo.vcodeimpl.single;

import android.text.TextUtils;

import app.util.TextUtil;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.common.CommonParamsUtils;
import com.vivo.vcodeimpl.common.JsonMapUtils;
import com.vivo.vcodeimpl.common.JsonUtil;
import com.vivo.vcodeimpl.common.ParamUtil;
import com.vivo.vcodeimpl.config.ConfigChecker;
import com.vivo.vcodeimpl.db.single2.SingleDbEntity;
import com.vivo.vcodeimpl.db.model.VersionInfo;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.http.AbstractHttpRequest;
import com.vivo.vcodeimpl.http.JsonResponseParser;
import com.vivo.vcodeimpl.http.RequestConfig;
import com.vivo.vcodeimpl.http.ResponseCallback;
import com.vivo.vcodeimpl.http.ResponseParser;
import com.vivo.vcodeimpl.net.PostEventDataDto;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EventUploadRequest extends AbstractHttpRequest<JSONObject> {

    public static final String TAG = RuleUtil.genTag(EventUploadRequest.class);

    public VersionInfo eventStore;
    public List<SingleDbEntity> events;
    public String uploadUrl;

    public EventUploadRequest(String moduleId, ResponseCallback<JSONObject> callback,
                              List<SingleDbEntity> events, String uploadUrl, VersionInfo eventStore) {
        super(moduleId, callback, 15000, 0);
        this.events = events;
        this.uploadUrl = uploadUrl;
        this.eventStore = eventStore;
    }

    @Override
    public int getRequestType() {
        return 2;
    }

    @Override
    public ResponseParser<JSONObject> createParser() {
        return new JsonResponseParser();
    }

    @Override
    public RequestConfig buildConfig() {
        boolean overSea = SystemUtil.isOversea();
        // Payload encryption is turned on only overseas, while compression and HTTPS are always
        // on.
        RequestConfig config = new RequestConfig.RequestConfigBuilder()
                .setAppId("application/octet-stream")
                .setUrl(uploadUrl)
                .setEncrypt(overSea)
                .setCompress(true)
                .setUseHttps(true)
                .build();
        return config;
    }

    @Override
    public byte[] getBody() throws UnsupportedEncodingException {
        // A null body is returned when serialization yields an empty string.
        String json = executeWithRetry();
        if (!TextUtils.isEmpty(json)) {
            return json.getBytes("UTF-8");
        }
        return null;
    }

    private String executeWithRetry() {
        LogUtil.i(TAG, TextUtil.newBuilder("upload single ").append(moduleId).toString());
        PostEventDataDto postEventData = new PostEventDataDto();

        CommonParamsUtils.setCommonParams(postEventData, moduleId, eventStore);

        List<PostEventDataDto.PostEvent> postEvents = new ArrayList<PostEventDataDto.PostEvent>();
        for (int i = 0; i < events.size(); i++) {
            SingleDbEntity event = events.get(i);
            // The entity's event-name field holds the serialized SingleEvent, which is parsed back
            // here.
            SingleEvent singleEvent = JsonUtil.fromJson(event.getEventName(), SingleEvent.class);
            if (singleEvent == null) {
                // Skipping the entry keeps one bad record from failing the whole batch, and the
                // quality manager still counts it.
                QualityManager.sInstance.onDiscard(moduleId, 100, event.getEventId());
                continue;
            }
            Map<String, String> params = singleEvent.getParams();

            // When filtering returns null, the check below sends the unfiltered params instead.
            Map<String, String> filterParams = ParamUtil.filterParams(singleEvent.getModuleId(), singleEvent.getEventId(), params);

            PostEventDataDto.PostEvent postEvent = new PostEventDataDto.PostEvent();
            // Sequence number, request id and time come from the stored entity, while event id,
            // duration and start time come from the parsed event.
            postEvent.setNo(event.getSequenceNo());
            postEvent.setEventId(singleEvent.getEventId());
            postEvent.setRid(event.getRequestId());
            postEvent.setDuration(singleEvent.getDuration());
            postEvent.setMs(event.getTimeMs());
            postEvent.setType(CommonParamsUtils.parseTypeCode(singleEvent.getEventId()));
            if (filterParams == null) {
                filterParams = params;
            }
            postEvent.setParams(JsonMapUtils.mapToJsonString(filterParams));
            postEvent.setSct(ConfigChecker.getSct(moduleId, singleEvent.getEventId()));
            postEvent.setTo(String.valueOf(singleEvent.getStartTime()));

            postEvents.add(postEvent);
        }

        postEventData.setEvents(postEvents);
        String eventListJson = JsonUtil.toJson(postEventData);
        if (TestUtil.isLogSensitiveTestMode()) {
            logInChunks(new String(eventListJson), 3800);
        }
        return eventListJson;
    }

    public static void logInChunks(String message, int chunkSize) {
        // Example with 8000 chars and chunk size 3800: 8000/3800 gives 2, and the remainder 400
        // adds a third chunk. The slices are [0,3800), [3800,7600) and [7600,8000), where
        // sliceString clamps the last end to the string length.
        if (message.length() <= chunkSize) {
            LogUtil.d(TAG, "upload single list: " + message);
            return;
        }
        int chunkCount = message.length() / chunkSize;
        if (message.length() % chunkSize != 0) {
            chunkCount++;
        }
        for (int i = 0; i < chunkCount; i++) {
            String chunk = sliceString(message, i * chunkSize, (i + 1) * chunkSize);
            LogUtil.d(TAG, "upload single list: " + chunk);
        }
    }

    /**
     * Returns null only when start is past the end; start equal to the length gives an empty
     * string, and an end beyond the length is clamped.
     */
    public static String sliceString(String str, int start, int end) {
        if (start > str.length()) {
            return null;
        } else if (end > str.length()) {
            return str.substring(start, str.length());
        } else {
            return str.substring(start, end);
        }
    }
}
