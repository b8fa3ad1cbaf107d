/*
 * Turns download-module callbacks into handler messages 2001–2003 for DialogHandler, with the
 * state or percent in arg1 and, for a finished download, the file name in obj.
 */
package app.voice.offline.download;

import android.os.Message;

import module.api.DownloadModule;
import app.util.TextUtil;
import app.util3.AppLog;

public class DownloadStateCallback implements DownloadModule.DownloadListener2 {

    public final OfflineDownloadManager manager;

    public DownloadStateCallback(OfflineDownloadManager offlineDownloadManager) {
        this.manager = offlineDownloadManager;
    }

    @Override
    public void onStatus(int status) {
        TextUtil.logIntConcat("onDownloadFailed code=", status, OfflineDownloadManager.TAG);

        // Drops any still-queued failure message, so only the newest failure status is delivered.
        if (OfflineDownloadManager.getHandler(this.manager).hasMessages(2002)) {
            OfflineDownloadManager.getHandler(this.manager).removeMessages(2002);
        }

        Message obtain = new Message();
        obtain.what = 2002;
        obtain.arg1 = status;
        OfflineDownloadManager.getHandler(this.manager).sendMessage(obtain);
    }

    @Override
    public void onProgress(float progress) {
        AppLog.debug(OfflineDownloadManager.TAG, "onDownloadSizeChanged ratio=" + progress);

        Message obtain = new Message();
        obtain.what = 2003;
        // ratio to percent
        obtain.arg1 = ((int) (progress * 100.0f));
        OfflineDownloadManager.getHandler(this.manager).sendMessage(obtain);
    }

    @Override
    public void onResult(int newState, String filename) {
        AppLog.debug(OfflineDownloadManager.TAG, "onDownloadSuccess code=" + newState + " fileName=" + filename);

        // As with failures, an earlier result that has not been handled yet is replaced by this
        // one.
        if (OfflineDownloadManager.getHandler(this.manager).hasMessages(2001)) {
            OfflineDownloadManager.getHandler(this.manager).removeMessages(2001);
        }

        Message obtain = new Message();
        obtain.what = 2001;
        obtain.arg1 = newState;
        // If the file name is null, DialogHandler ignores this message.
        obtain.obj = filename;
        OfflineDownloadManager.getHandler(this.manager).sendMessage(obtain);
    }
}
