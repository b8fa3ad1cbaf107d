/*
 * Main-thread callback after a verified download. It sets the shared ProgressState value to 60,
 * removes the task from TaskScheduler, and gives the target file's absolute path to the download
 * listener, if set.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import com.vivo.upgradelibrary.common.modulebridge.ProgressState;

public final class SuccessNotifier implements Runnable {

    public final DownloadTask task;

    public final String filePath;

    public SuccessNotifier(DownloadTask downloadTask, String filePath) {
        this.task = downloadTask;
        this.filePath = filePath;
    }

    @Override
    public final void run() {
        ProgressState.progress.set(60);
        TaskScheduler.getInstance().removeTask(this.task);
        if (DownloadTask.getDownloadListener(this.task) != null) {
            DownloadTask.getDownloadListener(this.task).onDownloadSuccess(this.filePath);
        }
    }
}
