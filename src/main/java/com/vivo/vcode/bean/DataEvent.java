/*
 * Holds one file-backed event: a module and event id, a start time in milliseconds, a file name, a
 * raw byte payload and optional string parameters. The constructors chain in two families. Those
 * taking an explicit start time run it through RuleUtil's legality check and fall back to the
 * current time; the others stamp the current time directly. Every constructor without a params
 * argument leaves mParams null. Fields are public and mutable, and the setters apply no
 * validation.
 */
package com.vivo.vcode.bean;

import androidx.annotation.Keep;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;

import java.util.Map;

@Keep
public class DataEvent {
    // 模块id
    public String mModuleId;
    // 事件id
    public String mEventId;
    // 事件开始时间
    public long mStartTime;
    // 文件名
    public String mFileName;
    // 事件附加数据
    public byte[] mData;

    // 事件的其他参数
    public Map<String, String> mParams;

    /**
     * Routes the current time through the checked constructor, so moduleId stays null and the time
     * passes the same RuleUtil check as a caller-supplied value would.
     */
    public DataEvent(String eventId, String fileName, byte[] data) {
        this(null, eventId, System.currentTimeMillis(), fileName, data);
    }

    public DataEvent(String moduleId, String eventId, String fileName, byte[] data) {
        mModuleId = moduleId;
        mEventId = eventId;
        // No legality check on this path; the current time is taken as is.
        mStartTime = System.currentTimeMillis();
        mFileName = fileName;
        this.mData = data;
        mParams = null;
    }

    public DataEvent(String moduleId, String eventId, String fileName, byte[] data, Map<String, String> params) {
        this(moduleId, eventId, fileName, data);
        mParams = params;
    }

    /**
     * @param startTime 事件的开始时间, 不合法时使用当前时间
     */
    public DataEvent(String moduleId, String eventId, long startTime, String fileName, byte[] data) {
        mModuleId = moduleId;
        mEventId = eventId;
        // A start time that RuleUtil rejects is replaced by the time of construction, so
        // mStartTime never keeps the rejected value.
        if (RuleUtil.isLegalStartTime(startTime)) {
            mStartTime = startTime;
        } else {
            mStartTime = System.currentTimeMillis();
        }
        mFileName = fileName;
        this.mData = data;
        mParams = null;
    }

    public DataEvent(String moduleId, String eventId, long startTime, String fileName, byte[] data, Map<String, String> params) {
        this(moduleId, eventId, startTime, fileName, data);
        mParams = params;
    }

    public byte[] getData() {
        return mData;
    }

    public String getEventId() {
        return mEventId;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getModuleId() {
        return mModuleId;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setData(byte[] data) {
        this.mData = data;
    }

    public void setEventId(String eventId) {
        this.mEventId = eventId;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public void setModuleId(String moduleId) {
        this.mModuleId = moduleId;
    }

    public void setParams(Map<String, String> params) {
        this.mParams = params;
    }

    public void setStartTime(long startTime) {
        // Unlike the constructors, this stores any value without the RuleUtil check.
        this.mStartTime = startTime;
    }

    @Override
    public String toString() {
        // Prints the payload length rather than its bytes, with 0 for a null payload; moduleId,
        // start time and params are left out.
        return StringUtil.concat("dataEvent[eventId:", mEventId, " fileName:", mFileName, ", size",
                mData != null ? mData.length : 0, "]");
    }
}
