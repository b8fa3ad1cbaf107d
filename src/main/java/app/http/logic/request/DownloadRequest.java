/*
 * Mutable download request: the constructor turns a category and any subtype into strings, and the
 * URL and file name are set afterwards; BaseLogicManager reads them through the getters.
 */
package app.http.logic.request;

import app.http.portal.request.BaseHttpLogicRequest;
import module.api.DownloadModule;

public class DownloadRequest<T> extends BaseHttpLogicRequest {
    public String mMainType;

    public String mSubType;

    public String mFileName;

    public String mUrl;

    /**
     * Starts at 1, and mDownloadFailedCount starts at 0; this class only stores them and hands
     * them out through the accessors.
     */
    public int mRequestCount = 1;

    public int mDownloadFailedCount = 0;

    /**
     * Both arguments are converted with toString, so a null category or subtype throws
     * NullPointerException here, e.g. new DownloadRequest<>(category, null).
     */
    public DownloadRequest(DownloadModule.DownloadCategory mainType, T subType) {
        this.mMainType = mainType.toString();
        this.mSubType = subType.toString();
    }

    public String getMainType() {
        return mMainType;
    }

    public String getSubType() {
        return mSubType;
    }

    public String getFileName() {
        return mFileName;
    }

    public int getRequestCount() {
        return mRequestCount;
    }

    public int getDownloadFailedCount() {
        return mDownloadFailedCount;
    }

    /**
     * Returns null until setUrl has been called.
     */
    @Override
    public String getUrl() {
        return mUrl;
    }

    public void setMainType(String mainType) {
        this.mMainType = mainType;
    }

    public void setSubType(String subType) {
        this.mSubType = subType;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public void setRequestCount(int requestCount) {
        this.mRequestCount = requestCount;
    }

    public void setDownloadFailedCount(int downloadFailedCount) {
        this.mDownloadFailedCount = downloadFailedCount;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }
}
