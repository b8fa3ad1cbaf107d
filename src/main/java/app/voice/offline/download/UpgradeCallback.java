/*
 * Forwards the outcome of the upgrade request to the manager's handler as message 1001 on success
 * or 1002 on failure, with the status in arg1 and the response text in obj.
 */
package app.voice.offline.download;

import android.os.Message;

import app.report.callback.ReportListener;
import app.util3.AppLog;

public class UpgradeCallback implements ReportListener {

    public final OfflineDownloadManager manager;

    public UpgradeCallback(OfflineDownloadManager offlineDownloadManager) {
        this.manager = offlineDownloadManager;
    }

    @Override
    public void onFailure(int status, String response) {
        AppLog.debug(OfflineDownloadManager.TAG, "requestUpgrade onFailed code = " + status + " content = " + response);
        Message obtain = new Message();
        obtain.what = 1002;
        obtain.arg1 = status;
        // DialogHandler drops the message if this response is null, so a failure with no body
        // triggers no upgrade handling.
        obtain.obj = response;
        OfflineDownloadManager.getHandler(this.manager).sendMessage(obtain);
    }

    @Override
    public void onSuccess(int status, String response) {
        AppLog.debug(OfflineDownloadManager.TAG, "requestUpgrade onSuccess code = " + status + " content = " + response);
        Message obtain = new Message();
        obtain.what = 1001;
        obtain.arg1 = status;
        obtain.obj = response;
        OfflineDownloadManager.getHandler(this.manager).sendMessage(obtain);
    }
}
