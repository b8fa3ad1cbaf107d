/*
 * Turns engine and session data into tracker uploads. reportEngineInit sends tracker type 3, and
 * reportEvent maps session events to tracker types: 7 to types 1 and 2, 18 to type 5, and 10 to
 * type 4. The tracker is fetched once, in the constructor of the lazily created singleton, from
 * the module service named Tracker; if that gives null, every report is skipped. All callers share
 * the singleton, so the disabled flag set by one applies to all and is checked on every report.
 */
package com.vivo.speechsdk.module.session.report;

import com.vivo.speechsdk.core.module.ModuleManager;
import com.vivo.speechsdk.module.api.session.EngineInfo;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;
import com.vivo.speechsdk.module.session.model.SessionState;
import com.vivo.speechsdk.module.tracker.TrackerKeys;

import java.util.HashMap;
import java.util.Map;

/**
 * 会话埋点采集及事件上报服务
 */
public class SessionDataReporter {
    /**
     * Upper bound in milliseconds for reported session durations; formatDuration sends 0 for
     * anything above it.
     */
    public static final int MAX_DURATION_MS = 60_000;

    public IDataTracker dataTracker;
    public boolean disabled;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    public static volatile SessionDataReporter sInstance;

    public SessionDataReporter() {
        // The result is cast to IDataTracker and kept for the life of the singleton, since it is
        // fetched only here.
        this.dataTracker = (IDataTracker) ModuleManager.getInstance().invokeService("Tracker", null);
    }

    public static SessionDataReporter getInstance() {
        if (sInstance == null) {
            synchronized (SessionDataReporter.class) {
                if (sInstance == null) {
                    sInstance = new SessionDataReporter();
                }
            }
        }
        return sInstance;
    }

    /**
     * 可配置当前会话是否触发事件上报
     */
    public final void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * 记录引擎初始化完成时的信息
     */
    public final void reportEngineInit(EngineInfo info) {
        // init_dur is initEndTime minus initStartTime and is sent without clamping, unlike the
        // session durations; info must be non-null.
        if (dataTracker != null && !disabled) {
            Map<String, String> params = new HashMap<>();
            params.put("ent", String.valueOf(info.ent));  // 类型
            params.put("init_dur", String.valueOf(info.initEndTime - info.initStartTime));  // 初始化时长
            params.put("md_name", info.mdName);  // 模型名称
            params.put("md_v", info.mdVersion);  // 模型版本号
            params.put("biz_name", info.bizName);  // 业务类型
            params.put("errcode", String.valueOf(info.errorCode));  // 错误码
            dataTracker.upload(3, params);
        }
    }

    /**
     * 记录识别过程中的信息
     */
    public final void reportEvent(int eventId, SessionState state) {
        // For events 7 and 10, state, state.engineInfo and state.sessionInfo must be non-null.
        if (dataTracker == null || disabled) {
            return;
        }
        // 接口调用监控
        if (eventId == 7) {
            // Event 7 with ent 0 produces two uploads: tracker type 1 here and tracker type 2
            // below, both carrying the request ID and sid. Other ent values send nothing for event
            // 7.
            if (state.engineInfo.ent == 0) {
                Map<String, String> params = new HashMap<>();
                params.put(TrackerKeys.KEY_REQUEST_ID, String.valueOf(state.sessionInfo.mRequestId));
                params.put(TrackerKeys.KEY_SID, state.sid);
                dataTracker.upload(1, params);
            }
        }

        // 唤醒词信息
        if (eventId == 18) {
            // Event 18 needs state and state.engineInfo to be non-null. A missing hotwordInfo
            // still sends the event, with empty end_reason and errcode.
            Map<String, String> params = new HashMap<>();
            params.put("ent", String.valueOf(state.engineInfo.ent));  // 引擎类型
            if (state.hotwordInfo != null) {
                params.put("end_reason", String.valueOf(state.hotwordInfo.mMessage));  // 会话结束原因
                params.put("errcode", String.valueOf(state.hotwordInfo.mError));  // 错误码
            } else {
                params.put("end_reason", "");
                params.put("errcode", "");
            }
            dataTracker.upload(5, params);
        }


        // ent 为 0 时上报请求事件
        if (eventId == 7) {
            if (state.engineInfo.ent == 0) {
                Map<String, String> params = new HashMap<>();
                params.put(TrackerKeys.KEY_REQUEST_ID, String.valueOf(state.sessionInfo.mRequestId));
                // Type 2 sends fixed zero or empty values for the timing and reason fields; only
                // the request ID and sid come from the state.
                params.put(TrackerKeys.KEY_ENGINE_TYPE, "0");  // 引擎类型
                params.put(TrackerKeys.KEY_ASR_STYLE, "");  // 识别方式
                params.put(TrackerKeys.KEY_BUSINESS_NAME, "");  // 业务类型
                params.put(TrackerKeys.KEY_TOTAL_DURATION, "0");  // 引擎处理总时长
                params.put(TrackerKeys.KEY_VAD_CHECK_SPEAK_START_DURATION, "0");  //引擎检测耗时
                params.put(TrackerKeys.KEY_ASR_FIRST_TEXT_DURATION, "0");  //引擎首字耗时
                params.put(TrackerKeys.KEY_ASR_LAST_TEXT_DURATION, "0");  //引擎尾字耗时
                params.put(TrackerKeys.KEY_END_REASON, "");  // 会话结束原因
                params.put(TrackerKeys.KEY_ERROR_CODE, ""); //异常错误码
                params.put(TrackerKeys.KEY_SID, state.sid);
                dataTracker.upload(2, params);
            }
        }

        // 单次asr会话结束时上报记录整个会话过程中的信息
        if (eventId == 10) {
            Map<String, String> params = new HashMap<>();
            params.put("ent", String.valueOf(state.engineInfo.ent));  // 类型
            params.put("req_id", String.valueOf(state.sessionInfo.mRequestId));  // 识别请求ID
            params.put("md_name", state.engineInfo.mdName);  // 模型名称
            params.put("md_v", state.engineInfo.mdVersion);  // 模型版本号
            params.put("asr_mode", formatDuration(state.sessionInfo.mRequestMode));  // 识别模式
            // Each duration goes through formatDuration, so a negative, zero or above-60000
            // difference is sent as 0. For example, startTime 1000 and endTime 4500 give all_dur
            // 3500.
            params.put("all_dur", formatDuration(state.endTime - state.startTime));  // 总时长
            params.put("speech_dur", formatDuration(state.speechEndTime - state.speechStartTime));// 语音时长
            params.put("fir_txt_dur", formatDuration(state.firstTextTime - state.speechStartTime));  // 首字响应时长
            long lastDur;
            // The last-text delay is measured from the first non-zero stop mark, checked in the
            // order local VAD stop, user stop, cloud VAD. For example, vadStopTime 0, asrStopTime
            // 2000 and lastTextTime 2300 give 300; with no mark set the delay is 0.
            if (state.vadStopTime != 0) {
                lastDur = state.lastTextTime - state.vadStopTime;
            } else if (state.asrStopTime != 0) {
                lastDur = state.lastTextTime - state.asrStopTime;
            } else if (state.cloudVadTime != 0) {
                lastDur = state.lastTextTime - state.cloudVadTime;
            } else {
                lastDur = 0;
            }
            params.put("las_txt_dur", formatDuration(lastDur));  // 尾字响应时长
            long nluDur = 0;
            // nlu_dur is computed only when nluEndTime is set; a session with only nluStartTime
            // reports 0.
            if (state.nluEndTime != 0) {
                nluDur = state.nluEndTime - state.nluStartTime;
            }
            String endReason;
            // End reason uses a different order from the delay above: user stop wins over an error
            // code, then the cloud VAD flag, then local VAD stop. A session with both vadStopTime
            // and asrStopTime set reports user_stop, while its delay is measured from vadStopTime.
            if (state.asrStopTime != 0) {
                endReason = "user_stop";
            } else if (state.errorCode != 0) {
                endReason = "error";
            } else if (state.cloudVadFlag != 0) {
                endReason = "cloud_vad";
            } else if (state.vadStopTime != 0) {
                endReason = "local_vad";
            } else {
                endReason = "other";
            }
            params.put("end_reason", endReason);  // 会话结束原因
            params.put("nlu_dur", formatDuration(nluDur));  // 语义理解响应时长
            params.put("biz_name", state.engineInfo.bizName);  // 业务类型
            params.put("reuse_conn", String.valueOf(state.resultCode));  // 是否使用复用链接
            params.put("pkg", state.engineInfo.mPkg);  // 包名
            params.put(TrackerKeys.KEY_SID, state.sid);  // 识别服务Session id
            params.put("errcode", String.valueOf(state.errorCode));  // 错误码
            dataTracker.upload(4, params);
        }
    }

    public static String formatDuration(long dur) {
        // Examples: 1500 gives 1500, 60000 gives 60000, 60001 gives 0, and -3 gives 0.
        return dur > 0 && dur <= MAX_DURATION_MS ? String.valueOf(dur) : String.valueOf(0);
    }
}
