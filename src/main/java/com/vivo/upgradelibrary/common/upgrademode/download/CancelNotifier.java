/*
 * Main-thread callback that DownloadTask posts when a download ends by cancellation. It sets the
 * shared ProgressState value to 60 and tells the download listener, if one is set.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import com.vivo.upgradelibrary.common.modulebridge.ProgressState;

public final class CancelNotifier implements Runnable {

    public final DownloadTask task;

    public CancelNotifier(DownloadTask downloadTask) {
        this.task = downloadTask;
    }

    @Override
    public final void run() {
        ProgressState.progress.set(60);
        if (DownloadTask.getDownloadListener(this.task) != null) {
            DownloadTask.getDownloadListener(this.task).onDownloadCancel();
        }
    }
}
