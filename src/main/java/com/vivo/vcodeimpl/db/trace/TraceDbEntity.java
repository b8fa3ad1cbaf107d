/*
 * Holds one trace event for storage and JSON serialization. It adds trace, session and request
 * fields and several parameter maps to the shared DbEntity fields. Several JSON names differ from
 * the field names, for example "no" for serialNo, "ms" for timeMs and "rid" for requestId. The
 * getters and setters only read and write these fields, and getDbType returns "trace".
 */
package com.vivo.vcodeimpl.db.trace;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodeimpl.common.CommonParamsUtils;
import com.vivo.vcodeimpl.db.model.DbEntity;

import java.util.Map;

public class TraceDbEntity extends DbEntity {
    @SerializedName("params")
    public Map<String, String> params;

    @SerializedName("pierceParams")
    public Map<String, String> pierceParams;

    @SerializedName("preParams")
    public Map<String, String> preParams;

    @SerializedName("traceId")
    public String traceId = "";

    @SerializedName("netLimit")
    public int netLimit;

    @SerializedName("sessionId")
    public String sessionId;

    @SerializedName("size")
    public long size;

    @SerializedName("setup")
    public boolean setup;


    @SerializedName("no")
    public String serialNo;

    @SerializedName("ms")
    public String timeMs;

    @SerializedName("rid")
    public String requestId = CommonParamsUtils.generateUuid();

    @SerializedName("versionInfo")
    public String versionInfo;

    public Map<String, String> getPierceParams() {
        return pierceParams;
    }

    public void setPierceParams(Map<String, String> pierceParams) {
        this.pierceParams = pierceParams;
    }

    public Map<String, String> getPreParams() {
        return preParams;
    }

    public void setPreParams(Map<String, String> preParams) {
        this.preParams = preParams;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public int getNetLimit() {
        return netLimit;
    }

    public void setNetLimit(int netLimit) {
        this.netLimit = netLimit;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSetup() {
        return setup;
    }

    public void setSetup(boolean setup) {
        this.setup = setup;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getTimeMs() {
        return timeMs;
    }

    public void setTimeMs(String timeMs) {
        this.timeMs = timeMs;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * The parameter name differs from the field name, but the value goes straight into
     * versionInfo.
     */
    public void setVersionInfo(String appVersionInfo) {
        this.versionInfo = appVersionInfo;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    @Override
    public String getDbType() {
        return "trace";
    }

    @Override
    public String toString() {
        return new StringBuilder("TraceDbEntity{")
                .append("params=").append(params)
                .append(", pierceParams=").append(pierceParams)
                .append(", preParams=").append(preParams)
                .append(", traceId='").append(traceId).append('\'')
                .append(", netLimit=").append(netLimit)
                .append(", sessionId='").append(sessionId).append('\'')
                .append(", size=").append(size)
                .append(", setup=").append(setup)
                .append(", no=\'").append(serialNo).append("\'")
                .append(", ms='").append(timeMs).append('\'')
                .append(", id=").append(rowId)
                .append(", eventId='").append(eventId).append('\'')
                .append(", moduleId='").append(moduleId).append('\'')
                .append(", eventTime=").append(eventTime)
                .append('}').toString();
    }
}
