/*
 * Handles the delayed messages posted by handleDelayDownload. Each message carries one
 * DownloadRequest and raises the manager's shared retryCount.
 */
package app.dict.download;

import android.os.Handler;
import android.os.Message;

import app.http.logic.request.DownloadRequest;

public class DownloadHandler extends Handler {
    public final DownloadFileManager manager;

    public DownloadHandler(DownloadFileManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        manager.retryCount++;
        // Starting from -1, the first 1000 messages re-enter handleDelayDownload, which can defer
        // again. The 1001st forces downloadSingle even if a big download is still running.
        if (manager.retryCount < 1000) {
            manager.handleDelayDownload((DownloadRequest<String>) msg.obj);
        } else {
            manager.downloadSingle((DownloadRequest<String>) msg.obj);
        }
    }
}
