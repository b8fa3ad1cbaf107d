/*
 * Holds the mutable state of one byte range of a download: the owning download id, range bounds,
 * bytes written so far, the open file, status, resume flag and any caught exception. toString
 * renders every field except the file and exception.
 */
package com.vivo.ic.dm;

import app.util.TextUtil;
import java.io.RandomAccessFile;

public class ChildDownloadInfo {
    public Exception exception;
    public long downloadId;

    public int tid;

    public String url;

    public long startBytes;
    public long endBytes;
    /**
     * Defaults of zero mark a range with nothing known or written yet.
     */
    public long totalBytes = 0;
    public RandomAccessFile file;

    public long currentBytes = 0;

    public int status;


    public boolean resume;

    @Override
    public String toString() {
        final StringBuilder sb = TextUtil.newBuilder("ChildDownloadInfo{mDownloadId=");
        sb.append(downloadId);
        sb.append(", mTid=").append(tid);
        sb.append(", mUrl='");
        TextUtil.append(sb, url, '\'', ", mStartBytes=");
        sb.append(startBytes);
        sb.append(", mEndBytes=").append(endBytes);
        sb.append(", mTotalBytes=").append(totalBytes);
        sb.append(", mCurrentBytes=").append(currentBytes);
        sb.append(", mStatus=").append(status);
        sb.append(", mResume=").append(resume);
        sb.append('}');
        return sb.toString();
    }
}
