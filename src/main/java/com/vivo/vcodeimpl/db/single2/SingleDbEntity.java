/*
 * Holds one record of the single-event table, with Gson field names that map it to and from JSON
 * keys. getDbType reports "single" to the shared DbEntity handling. Each instance gets a request
 * id from CommonParamsUtils.generateUuid at construction, which setRequestId may replace.
 */
package com.vivo.vcodeimpl.db.single2;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodeimpl.common.CommonParamsUtils;
import com.vivo.vcodeimpl.db.model.DbEntity;

/**
 * single表实体类
 */
public class SingleDbEntity extends DbEntity {
    @SerializedName("versionInfo")
    public String versionInfo;

    @SerializedName("no")
    public String sequenceNo;

    @SerializedName("ms")
    public String costMs;

    @SerializedName("event")
    public String eventName;

    @SerializedName("size")
    public long size;

    @SerializedName("netLimit")
    public int netLimit;

    /**
     * Set when the object is built; Gson uses the no-arg constructor, so it overwrites this only
     * when the JSON has an "rid" key.
     */
    @SerializedName("rid")
    public String requestId = CommonParamsUtils.generateUuid();

    public SingleDbEntity() {
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String getDbType() {
        return "single";
    }

    @Override
    public long getEventTime() {
        return eventTime;
    }
    public int getNetLimit() {
        return netLimit;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public String getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(String sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    /**
     * Writes costMs, the field serialized as "ms"; getTimeMs reads the same field back.
     */
    public void setTimeMs(String timeMs) {
        this.costMs = timeMs;
    }

    public String getTimeMs() {
        return costMs;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    @Override
    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setNetLimit(int netLimit) {
        this.netLimit = netLimit;
    }
}
