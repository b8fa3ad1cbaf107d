/*
 * Base for database records: row id, event id, module id, event time and delay time, each with its
 * Gson key. Subclasses supply getDbType. validate checks that the event and module ids are set.
 */
package com.vivo.vcodeimpl.db.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodecommon.RuleUtil;

import vivo.util.VLog;

public abstract class DbEntity {

    @SerializedName("_id")
    public int rowId;
    @SerializedName("eventId")
    public String eventId;
    @SerializedName("moduleId")
    public String moduleId;
    @SerializedName("eventTime")
    public long eventTime;
    /**
     * Kept as an int, but getDelayTime widens it to long.
     */
    @SerializedName("delayTime")
    public int delayTime;

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public abstract String getDbType();

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public int getRowId() {
        return rowId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public long getEventTime() {
        return eventTime;
    }

    public long getDelayTime() {
        return delayTime;
    }

    /**
     * Never returns false. A null or empty event or module id is logged and then throws
     * NullPointerException, so callers use it as an assertion.
     */
    public final boolean validate() {
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(moduleId)) {
            VLog.e(RuleUtil.genTag(getClass()), "db entity invalid!!!");
            throw new NullPointerException(
                    "db entity, moduleId or eventId should not be null!");
        }
        return true;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }
}
