/*
 * Represents one timed event with an id, an optional module id, a start time, a duration and a
 * string parameter map. The map also carries internal flags under keys prefixed "__vcode_". Id,
 * start time and duration are fixed at construction, and the map is copied in only when non-empty,
 * otherwise left null. Access to mParams goes through synchronized (this) blocks, so flag reads,
 * flag writes and the filtered copy in getParams do not interleave with each other. The flag
 * setters only work on an existing non-empty map and never create one.
 */
package com.vivo.vcode.bean;

import androidx.annotation.Keep;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;

import java.util.HashMap;
import java.util.Map;

@Keep
public class SingleEvent {
    public final String mEventId;              // 编码
    public String mModuleId;
    public final long mStartTime;              // 开始时间
    public final long mDuration;               // 持续时间
    public Map<String, String> mParams;        // 自定义参数

    public SingleEvent(String eventId, String startTime, String duration, Map<String, String> params) {
        // The strings are parsed with 0 as the fallback handed to StringUtil, and the result then
        // goes through the same start-time check as the long overloads.
        this(eventId, StringUtil.parse2Long(startTime, 0L), StringUtil.parse2Long(duration, 0L), params);
    }

    /**
     * 以当前时间作为事件开始时间
     *
     * @param eventId   事件id
     * @param duration  事件使用时长
     * @param params    事件参数
     */
    public SingleEvent(String eventId, long duration, Map<String, String> params) {
        this(eventId, System.currentTimeMillis(), duration, params);
    }

    public SingleEvent(String eventId, long startTime, long duration, Map<String, String> params) {
        this(null, eventId, startTime, duration, params);
    }

    /**
     * @param moduleId  模块id
     * @param eventId   事件id
     * @param startTime 事件起始时间戳，不合法时使用当前时间
     * @param duration  事件使用时长
     * @param params    事件参数
     */
    public SingleEvent(String moduleId, String eventId, long startTime, long duration, Map<String, String> params) {
        mModuleId = moduleId;
        mEventId = eventId;
        // A start time that RuleUtil rejects is replaced by the construction time; mStartTime can
        // be final because each branch assigns it exactly once.
        if (RuleUtil.isLegalStartTime(startTime)) {
            mStartTime = startTime;
        } else {
            mStartTime = System.currentTimeMillis();
        }
        mDuration = duration;
        // Copying detaches the event from later changes to the caller's map. An empty map becomes
        // null, which the flag methods treat as having no params.
        if (params != null && !params.isEmpty()) {
            mParams = new HashMap<>(params);
        } else {
            mParams = null;
        }
    }

    public Map<String, String> getAllParams() {
        synchronized (this) {
            // Returns the internal map itself, internal "__vcode_" keys included, so writes
            // through it are not covered by this lock.
            return mParams;
        }
    }

    public long getDuration() {
        return mDuration;
    }

    public String getEventId() {
        return mEventId;
    }

    public String getModuleId() {
        return mModuleId;
    }

    /**
     * 获取自定义的参数, 不含内部使用的参数
     */
    public Map<String, String> getParams() {
        synchronized (this) {
            if (mParams == null) {
                return null;
            } else if (mParams.size() == 0) {
                // An empty map has no keys to filter, so it is returned as is.
                return mParams;
            }

            // Builds a fresh map that drops the null key and every "__vcode_" key; for example,
            // {a=1, __vcode_needDesen=false} yields {a=1}.
            Map<String, String> params = new HashMap<String, String>();
            for (String key : mParams.keySet()) {
                if (key != null && !key.startsWith("__vcode_")) {
                    params.put(key, mParams.get(key));
                }
            }

            return params;
        }
    }

    public long getStartTime() {
        return mStartTime;
    }

    public boolean isNeedDesen() {
        synchronized (this) {
            if (null == mParams || mParams.size() == 0) {
                return false;
            }

            // Defaults to true when params exist and the flag is absent or holds any value other
            // than "false"; only an explicit "false" turns it off.
            return !"false".equals(mParams.get("__vcode_needDesen"));
        }
    }

    public boolean isNeedSync2AIE() {
        synchronized (this) {
            if (null == mParams || mParams.size() == 0) {
                return false;
            }

            // The opposite default: only an explicit "true" enables this flag.
            return "true".equals(mParams.get("__vcode_needSync2aie"));
        }
    }

    public void setModuleId(String moduleId) {
        this.mModuleId = moduleId;
    }

    public void setNeedDesen(boolean status) {
        synchronized (this) {
            // With no params the call is dropped, so on an event built without params isNeedDesen
            // stays false whatever status is passed.
            if (null == mParams || mParams.size() == 0) {
                return;
            }

            mParams.put("__vcode_needDesen", status ? "true" : "false");
        }
    }

    public void setNeedSync2AIE(boolean status) {
        synchronized (this) {
            if (null == mParams || mParams.size() == 0) {
                return;
            }

            mParams.put("__vcode_needSync2aie", status ? "true" : "false");
        }
    }

    /**
     * 设置参数
     */
    public void setParams(Map<String, String> params) {
        synchronized (this) {
            // Stores the caller's map without copying, unlike the constructor, and accepts null or
            // empty.
            mParams = params;
        }
    }

    @Override
    public String toString() {
        return StringUtil.concat("mEventId:", mEventId, " mStartTime:", mStartTime, " mDuration:", mDuration);
    }
}
