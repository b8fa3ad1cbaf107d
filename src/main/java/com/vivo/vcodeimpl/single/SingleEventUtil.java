/*
 * Converts single events into database rows and hands row lists to an upload request. toDbRecord
 * serializes the event, with a hand-built JSON object as fallback, and records its size, network
 * limit, cached version info and a random upload delay; reportSingleDataList checks its arguments
 * and sends through EventUploadRequest, reporting bad input through the callback.
 */
package com.vivo.vcodeimpl.single;

import android.text.TextUtils;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.DeviceUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.common.CommonParamsUtils;
import com.vivo.vcodeimpl.common.JsonMapUtils;
import com.vivo.vcodeimpl.common.JsonUtil;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.model.VersionInfo;
import com.vivo.vcodeimpl.db.single2.SingleDbEntity;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.http.ResponseCallback;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import vivo.util.VLog;

/**
 * single event utils.
 */
public class SingleEventUtil {

    public static final String TAG = RuleUtil.genTag(SingleEventUtil.class);

    // 最大延迟时间，单位是小时
    private static final int RANDOM_DELAY_MAX_TIME = 12;

    // 毫秒和小时转化倍率
    private static final int RANDOM_DELAY_MULTI_TIME = 3600 * 1000;

    /**
     * 打包上传.
     *
     * @param moduleId        moduleId
     * @param singleRecords dataList
     * @param reportUrl       reportUrl
     * @param versionInfo     versionInfo
     * @param callback        callback
     */
    public static void reportSingleDataList(String moduleId, List<SingleDbEntity> singleRecords, String reportUrl,
                                     VersionInfo versionInfo, ResponseCallback<JSONObject> callback) {
        // With no callback nothing is sent and no failure is reported.
        if (callback == null) {
            return;
        }

        // Bad input fails at once with code 6, which SingleEventReporter records as quality code
        // 8; an empty list counts as bad input.
        if (!RuleUtil.isLegalModuleId(moduleId)
                || singleRecords == null
                || singleRecords.isEmpty()
                || TextUtils.isEmpty(reportUrl)) {
            callback.onFailure(6, "report params illegal!");
            return;
        }

        LogUtil.d(TAG, "reportSingleDataList " + reportUrl);
        EventUploadRequest eventUploadRequest = new EventUploadRequest(
                moduleId, callback, singleRecords, reportUrl, versionInfo);
        eventUploadRequest.send();
    }

    /**
     * 序列化.
     *
     * @param event SingleEvent
     * @return json
     */
    public static String serializeEvent(SingleEvent event) {
        String json = null;
        try {
            json = JsonUtil.toJson(event);
        } catch (Exception e) {
            VLog.e(TAG, "Gson parse error");
        }

        // The fallback runs when the first attempt throws or yields an empty string; it writes
        // module id, event id, start time, duration and params under fixed keys, and a
        // JSONException leaves json as it was.
        if (TextUtils.isEmpty(json)) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("mModuleId", event.getModuleId());
                jsonObject.put("mEventId", event.getEventId());
                jsonObject.put("mStartTime", event.getStartTime());
                jsonObject.put("mDuration", event.getDuration());
                // java map转json
                JSONObject paramsObject = JsonMapUtils.mapToJsonObject(event.getAllParams());
                jsonObject.put("mParams", paramsObject);
                json = jsonObject.toString();
            } catch (JSONException ignored) {
            }
        }

        return json;
    }

    /**
     * single event 转化成类数据库.
     *
     * @param event SingleEvent
     * @return record
     */
    public static SingleDbEntity toDbRecord(SingleEvent event) {
        SingleDbEntity entity = new SingleDbEntity();
        entity.setModuleId(event.getModuleId());
        entity.setEventId(event.getEventId());
        entity.setEventTime(event.getStartTime());
        String json = serializeEvent(event);
        // A null serialization drops the event with discard reason 100; callers take a null result
        // as nothing to store or send.
        if (json == null) {
            QualityManager.sInstance.onDiscard(event.getModuleId(),
                    100, entity.getEventId());
            return null;
        }
        // The serialized JSON is stored in the event name field, and the reporter falls back to
        // its byte length when no size is set.
        entity.setEventName(json);

        entity.setTimeMs(DeviceUtil.getMainSim(TrackerConfigImpl.sInstance.getContext()));
        entity.setSequenceNo(String.valueOf(NetworkUtils.getNetWorkType(TrackerConfigImpl.sInstance.getContext())));

        // Size is the JSON byte length in the default charset; the packing loop in
        // SingleEventReporter sums these against the size limit.
        entity.setSize(json.getBytes().length);
        ModuleConfig.EventConfig eventConfig = ConfigManager.getInstance().getEventConfig(entity.getModuleId(),
                entity.getEventId());
        if (eventConfig == null) {
            // Without an event config the net limit defaults to 1.
            entity.setNetLimit(1);
        } else {
            entity.setNetLimit(eventConfig.getNetTypeValue());
        }
        entity.setVersionInfo(CommonParamsUtils.getCachedJson(event.getModuleId()));

        /*
        * 入库的时候检查参数中是否包含_vcode_regular_report，
        * 有的话时间覆盖配置的delaytime
        */
        Map<String, String> params = event.getParams();
        int delayTime = 0;

        if (eventConfig != null) {
            try {
                delayTime = eventConfig.getRandomDelay();
            } catch (NumberFormatException e) {
                VLog.e(TAG, "parse delay time error!");
            }
        }

        // A parsable _vcode_regular_report parameter overrides the configured delay; an unparsable
        // one keeps the configured value.
        if (params != null && params.containsKey("_vcode_regular_report")) {
            try {
                delayTime = Integer.parseInt(params.get("_vcode_regular_report"));
            } catch (NumberFormatException e) {
                VLog.e(TAG, "parse delay time error!");
            }
        }

        //计算一个随机上传时间
        if (delayTime < 0) {
            delayTime = 0;
        } else if (delayTime > RANDOM_DELAY_MAX_TIME) {
            delayTime = RANDOM_DELAY_MAX_TIME;
        }
        // The delay is in hours, clamped to 0..12, then turned into a random millisecond offset.
        // Example: 3 hours gives nextInt(10,800,000), from 0 to just under 3 hours; the 12-hour
        // cap gives a bound of 43,200,000, within int range; 0 or less stores 0.
        int randomDelayMs = 0;
        if (delayTime > 0) {
            randomDelayMs = new Random().nextInt(delayTime * RANDOM_DELAY_MULTI_TIME);
        }
        LogUtil.d(TAG, "set " + event.getEventId() + " delay " + randomDelayMs);

        entity.setDelayTime(randomDelayMs);
        return entity;
    }

}
