/*
 * Callback for small downloads started by downloadSingle. On success it checks that the finished
 * file belongs to its request, then passes it to startUpdate or deletes it. On failure it retries
 * through the manager, using the request's own failure counter.
 */
package app.dict.download;

import app.download.vhub.callback.DownloadCallback;
import app.http.logic.request.DownloadRequest;

import app.calendar.lunar.ImeUtils;
import app.util3.ImeLog;

import com.vivo.ic.dm.DownloadInfo;

public class SingleDownloadListener implements DownloadCallback {
    public final DownloadRequest<String> task;
    public final DownloadFileManager manager;

    public SingleDownloadListener(DownloadFileManager manager, DownloadRequest<String> task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void onProgress(float progress, Object metadata) {
        // Progress for small downloads is not reported anywhere.
        DownloadInfo downloadInfo = (DownloadInfo) metadata;
    }

    @Override
    public void onSucceed(int code, Object metadata) {
        DownloadInfo downloadInfo = (DownloadInfo) metadata;
        if (downloadInfo != null) {
            ImeLog.debug("DownloadFileManager",
                    new StringBuilder()
                            .append("WordManager downloadSingle onSuccess subType=").append(task.getSubType())
                            .append("\nrequestCount=").append(task.getRequestCount())
                            .append("\nfileName=").append(downloadInfo.getFileName())
                            .append("\nuri=").append(downloadInfo.getUri())
                            .toString());
            // The finished name must contain the request's <md5>_<category> name followed by a
            // dot. A file without that match is deleted and starts no update.
            if (!downloadInfo.getFileName().contains(task.getFileName() + ".")) {
                ImeUtils.deleteFile(downloadInfo.getFileName());
            } else {
                manager.startUpdate(task, downloadInfo);
            }
        }
    }

    @Override
    public void onFailed(int code, Object metadata) {
        DownloadInfo downloadInfo = (DownloadInfo) metadata;
        if (downloadInfo != null) {
            int failedCount = task.getDownloadFailedCount();
            ImeLog.debug("DownloadFileManager",
                    new StringBuilder()
                            .append("WordManager downloadSingle onFailed subType=").append(task.getSubType())
                            .append("\nfailedCount=").append(failedCount)
                            .append("\nfileName=").append(downloadInfo.getFileName())
                            .append("\nuri=").append(downloadInfo.getUri())
                            .toString());
            // Counts 0, 1 and 2 retry and store 1, 2 and 3, so a request is retried at most three
            // times. After that the failure is only logged, and null metadata skips the retry.
            if (failedCount < 3) {
                task.setDownloadFailedCount(++failedCount);
                DownloadFileManager.retryDownloadSingle(manager, task);
            }
        }
    }
}
