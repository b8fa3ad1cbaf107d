/*
 * Stand-in for the vendor download SDK's DownloadInfo (com.vivo.ic.dm): one download record, made
 * from the ContentValues given to DownloadManager.start.
 */
package com.vivo.ic.dm;

import android.content.ContentValues;
import android.net.Uri;

public class DownloadInfo {
    public enum NetworkState { OK, MOBILE, NO_CONNECTION }

    private final long id;
    private final String uri;
    private final String hint;
    private final String extraOne;
    private final String extraTwo;
    private final String extraThree;
    volatile int status = Downloads.Impl.STATUS_PENDING;
    volatile boolean cancelled;
    String fileName;
    String mimeType;
    long totalBytes = -1;
    long currentBytes;
    int numFailed;

    DownloadInfo(long id, ContentValues values) {
        this.id = id;
        uri = values.getAsString("uri");
        hint = values.getAsString("hint");
        extraOne = values.getAsString("extra_one");
        extraTwo = values.getAsString("extra_two");
        extraThree = values.getAsString("extra_three");
    }

    String column(String name) {
        switch (name) {
            case "uri":
                return uri;
            case "hint":
                return hint;
            case "extra_one":
                return extraOne;
            case "extra_two":
                return extraTwo;
            case "extra_three":
                return extraThree;
            case "status":
                return String.valueOf(status);
            default:
                return null;
        }
    }

    public long getId() {
        return id;
    }

    public String getUri() {
        return uri;
    }

    public String getHint() {
        return hint;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getAppExtraOne() {
        return extraOne;
    }

    public String getAppExtraTwo() {
        return extraTwo;
    }

    public String getAppExtraThree() {
        return extraThree;
    }

    public int getStatus() {
        return status;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public int getNumFailed() {
        return numFailed;
    }

    public Uri getDownloadsUri() {
        return Uri.parse("content://com.vivo.ic.dm/my_downloads/" + id);
    }

    public NetworkState checkCanUseNetwork() {
        return NetworkState.OK;
    }

    @Override
    public String toString() {
        return "DownloadInfo{" + id + ", " + uri + ", status=" + status + "}";
    }
}
