/*
 * Receives events for one download dispatched by DownloadFileManager.downloadBig and relays them
 * to a DownloadListener2. Progress, success and most failures reach the listener only when the
 * request's main type equals the DownloadInfo's extra-one value. Success and final failure also
 * clear the manager's isBigDownloading flag and reset its retryCount to -1. Small downloads
 * deferred by handleDelayDownload can then proceed on their next check.
 */
package app.dict.download;

import app.download.vhub.callback.DownloadCallback;
import app.http.logic.request.DownloadRequest;
import module.api.DownloadModule.DownloadListener2;
import module.api.DownloadModule.DownloadResult;

import app.util3.ImeLog;

import com.vivo.ic.dm.DownloadInfo;

public class BigDownloadListener implements DownloadCallback {
    public final DownloadListener2 listener;
    /**
     * Only logged in this class; it is not used to filter events.
     */
    public final boolean isLast;
    public final DownloadRequest<String> task;
    public final DownloadFileManager manager;

    public BigDownloadListener(DownloadFileManager manager, DownloadListener2 listener, DownloadRequest<String> task, boolean isLast) {
        this.manager = manager;
        this.listener = listener;
        this.task = task;
        this.isLast = isLast;
    }

    @Override
    public void onProgress(float progress, Object metadata) {
        DownloadInfo dlInfo = (DownloadInfo) metadata;
        // Metadata is cast to DownloadInfo, and progress for a different main type is dropped.
        if (listener != null && task.getMainType().equals(dlInfo.getAppExtraOne())) {
            listener.onProgress(progress);
        }
    }

    @Override
    public void onSucceed(int code, Object metadata) {
        DownloadInfo downloadInfo = (DownloadInfo) metadata;
        // Cleared before the listener is told, so any download started from the callback no longer
        // sees a big download running.
        manager.isBigDownloading = false;
        DownloadFileManager.setRetryCount(manager, -1);
        if (listener != null && downloadInfo != null) {
            ImeLog.debug("DownloadFileManager",
                    new StringBuilder()
                            .append("WordManager downloadBig onSuccess subType=").append(task.getSubType())
                            .append(" isLast=").append(isLast)
                            .append("\nfileName=").append(downloadInfo.getFileName())
                            .append("\nuri=").append(downloadInfo.getUri())
                            .toString());
            if (task.getMainType().equals(downloadInfo.getAppExtraOne())) {
                // The result code is the ordinal of DownloadResult.SUCCESS, and the payload is the
                // downloaded file name.
                listener.onResult(DownloadResult.SUCCESS.ordinal(), downloadInfo.getFileName());
            }
        }
    }

    @Override
    public void onFailed(int code, Object metadata) {
        DownloadInfo downloadInfo = (DownloadInfo) metadata;
        ImeLog.debug("DownloadFileManager", "downloadBig onFailed code=" + code);
        // A network restart keeps isBigDownloading true, so deferred small downloads keep waiting.
        // Its code is passed on without the main-type check.
        if (DownloadResult.NET_RESTART.ordinal() == code) {
            manager.isBigDownloading = true;
            if (listener != null) {
                listener.onStatus(code);
            }
        } else {
            // Any other code ends the big download: the flag and retry count reset as on success,
            // and the code goes to the listener as a status.
            manager.isBigDownloading = false;
            DownloadFileManager.setRetryCount(manager, -1);
            int failedCount = task.getDownloadFailedCount();
            ImeLog.debug("DownloadFileManager",
                    new StringBuilder()
                            .append("WordManager downloadBig onFailed subType=").append(task.getSubType())
                            .append("\nfailedCount=").append(failedCount)
                            .append("\nfileName=").append(downloadInfo.getFileName())
                            .append("\nuri=").append(downloadInfo.getUri())
                            .toString());
            if (listener != null && task.getMainType().equals(downloadInfo.getAppExtraOne())) {
                listener.onStatus(code);
            }
        }
    }
}
