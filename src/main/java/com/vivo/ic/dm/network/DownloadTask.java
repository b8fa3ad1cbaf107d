/*
 * Holds the mutable state of one download, seeded from a DownloadInfo, and writes part of that
 * state back to the download's content provider row. The constructor copies the uri, file name,
 * mime type and byte counts from the info, and the other fields start at their defaults. Both
 * update methods build the same ContentValues. updateRecord ignores the result, while
 * updateRecordOrStop throws when no row was updated.
 */
package com.vivo.ic.dm.network;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.StopRequestException;
import com.vivo.ic.dm.util.MimeTypeHelper;

import java.io.FileOutputStream;

public class DownloadTask {

    public String uri;
    public String fileName;
    public String mimeType;
    public long totalBytes = 0;
    public long currentBytes;
    public boolean paused = false;
    public int retryCount = 0;
    public int redirectCount = 0;
    public boolean resumable = false;
    public long lastUpdateTime = 0;
    public boolean completed = false;
    public long progressSnapshot = 0;
    public long lastReportedBytes = 0;
    public long lastSpeedBytes;
    public long lastCheckTime;
    public DownloadInfo downloadInfo;
    public FileOutputStream outputStream;
    public Context context;
    public String userAgent;
    public long startOffset;
    public long endOffset;
    public String etag;


    public DownloadTask(Context context, DownloadInfo downloadInfo) {
        // The mime type is normalized once here, so row writes store the normalized form unless
        // the field is later reassigned.
        this.mimeType = MimeTypeHelper.normalizeMimeType(downloadInfo.getMimeType());
        this.uri = downloadInfo.getUri();
        this.fileName = downloadInfo.getFileName();
        this.totalBytes = downloadInfo.getTotalBytes();
        this.currentBytes = downloadInfo.getCurrentBytes();
        this.downloadInfo = downloadInfo;
        this.context = context;
    }

    /**
     * Collects the path, mime type, retry count, both byte counts and a lastmod time taken at call
     * time. Each call returns a new object.
     */
    private ContentValues buildContentValues() {
        ContentValues values = new ContentValues();

        values.put("_data", fileName);
        values.put("mimetype", mimeType);
        values.put("retry_x", retryCount);
        values.put("total_bytes", totalBytes);
        values.put("current_bytes", currentBytes);
        values.put("lastmod", System.currentTimeMillis());

        return values;
    }

    public void updateRecord() {
        ContentValues values = buildContentValues();
        Uri downloadsUri = downloadInfo.getDownloadsUri();
        // A null selection and null args update only the row the uri addresses. The count of
        // changed rows is discarded.
        context.getContentResolver().update(downloadsUri, values, null, null);
    }

    /**
     * Throws StopRequestException with code 490 when the update matches zero rows, so callers can
     * abort instead of writing to a record that no longer exists.
     */
    public void updateRecordOrStop() throws StopRequestException {
        ContentValues values = buildContentValues();
        Uri downloadsUri = downloadInfo.getDownloadsUri();
        // no row updated: the download record is gone
        if(context.getContentResolver().update(downloadsUri, values, null, null) == 0)
            throw new StopRequestException(490, "Download deleted or missing!");
    }
}
