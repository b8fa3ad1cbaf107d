/*
 * Event record for the file database. It adds a file id, retry count, url and string parameters to
 * the common DbEntity fields. SerializedName fixes the JSON key Gson uses for each field.
 */
package com.vivo.vcodeimpl.db.file;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodeimpl.db.model.DbEntity;

import java.util.Map;

public class EventRecord extends DbEntity {

    @SerializedName("fileId")
    public String fileId;

    /**
     * Stored under the JSON key "retry", not the field name.
     */
    @SerializedName("retry")
    public int retryTimes;

    @SerializedName("url")
    public String url;

    @SerializedName("params")
    public Map<String, String> params;

    /**
     * Marks these records as belonging to the file database.
     */
    @Override
    public String getDbType() {
        return "file";
    }

    public String getFileId() {
        return fileId;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        // rowId is printed as "id" and eventTime as "startTime", so log labels do not match the
        // JSON keys.
        return StringUtil.concat("FileDbEntity{",
                "id=", rowId,
                ", moduleId='", moduleId,
                ", eventId='", eventId,
                ", startTime='", eventTime,
                ", fileId=", fileId,
                ", retryTimes=", retryTimes,
                ", url=", url,
                ", mParams =", params,
                '}');
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
