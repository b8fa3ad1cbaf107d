/*
 * Carries a trace event: module and event id, custom parameters, pass-through params kept in a
 * separate map, and a start time stamped at construction. Incoming custom params are copied, so
 * later changes to the caller's map do not reach the event. Every setter, by contrast, stores the
 * given reference directly. mPierceParams is set only through its setter, and the no-argument
 * constructor leaves everything except the start time null.
 */
package com.vivo.vcode.bean;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public class TraceEvent {
    public TraceEvent() {
        mStartTime = System.currentTimeMillis();
    }

    public TraceEvent(String eventId, Map<String, String> params) {
        // Delegates with a null module id.
        this(null, eventId, params);
    }

    public TraceEvent(String moduleId, String eventId, Map<String, String> params) {
        mModuleId = moduleId;
        mEventId = eventId;
        // A null or empty map leaves mParams null rather than an empty map.
        assignmentParams(params);
        mStartTime = System.currentTimeMillis();
    }

    public String mModuleId;                           ////模块id
    public String mEventId;                            ////编码
    public Map<String, String> mParams;                ////自定义参数
    public Map<String, String> mPierceParams;          //// 透传参数
    public long mStartTime;                            ////开始时间

    public String getEventId() {
        return mEventId;
    }

    public String getModuleId() {
        return mModuleId;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public Map<String, String> getPierceParams() {
        return mPierceParams;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setEventId(String eventId) {
        this.mEventId = eventId;
    }

    public void setModuleId(String moduleId) {
        this.mModuleId = moduleId;
    }

    public void setParams(Map<String, String> params) {
        this.mParams = params;
    }

    public void setPierceParams(Map<String, String> pierceParams) {
        this.mPierceParams = pierceParams;
    }

    /**
     * Overwrites the construction time with any value; no range check applies here.
     */
    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    @Override
    public String toString() {
        // Includes both maps through their own toString, printing null for any map that was never
        // set.
        StringBuilder sb = new StringBuilder().append("TraceEvent{");
        sb.append("mModuleId='").append(mModuleId).append('\'');
        sb.append(", mEventId='").append(mEventId).append('\'');
        sb.append(", mParams=").append(mParams);
        sb.append(", mPierceParams=").append(mPierceParams);
        sb.append(", mStartTime=").append(mStartTime);
        sb.append('}');
        return sb.toString();
    }

    private void assignmentParams(Map<String, String> params) {
        if (null == params || params.isEmpty()) {
            return;
        }

        mParams = new HashMap<>(params);
    }
}
