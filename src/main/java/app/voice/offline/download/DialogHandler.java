/*
 * Receives messages posted by the download and upgrade callbacks and turns them into calls on the
 * owning manager's static helpers, which then run on this handler's looper thread.
 */
package app.voice.offline.download;

import android.os.Handler;
import android.os.Message;

import app.util.TextUtil;

public class DialogHandler extends Handler {

    public final OfflineDownloadManager manager;

    public DialogHandler(OfflineDownloadManager offlineDownloadManager) {
        this.manager = offlineDownloadManager;
    }

    @Override
    public void handleMessage(Message message) {
        TextUtil.logDebug("mDialogHandler, receive msg=", message, OfflineDownloadManager.TAG);
        switch (message.what) {
            // upgrade request succeeded / failed
            case 1001:
            case 1002:
                // Both upgrade outcomes go to the same helper, which tells them apart by the
                // status in arg1; a message without a String body is dropped.
                if (message.obj != null && (message.obj instanceof String)) {
                    OfflineDownloadManager.handleUpgradeResponse(this.manager, message.arg1, (String) message.obj);
                    return;
                }
                return;
            // download finished
            case 2001:
                if (!(message.obj == null || !(message.obj instanceof String))) {
                        OfflineDownloadManager.onDownloadStateChanged(this.manager, message.arg1, (String) message.obj);
                }
                break;
            // download failed
            case 2002:
                // Failure and progress messages carry only an int, so no body check is needed; any
                // other code is ignored.
                OfflineDownloadManager.notifyDownloadFailed(this.manager, message.arg1);
                return;
            // download progress in percent
            case 2003:
                OfflineDownloadManager.notifyDownloadSizeChanged(this.manager, message.arg1);
                return;
            default:
                return;
        }
    }
}
