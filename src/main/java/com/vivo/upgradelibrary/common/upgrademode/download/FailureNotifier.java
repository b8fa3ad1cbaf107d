/*
 * Main-thread callback for every failed download. It sets the shared ProgressState value to 60,
 * removes the task from TaskScheduler, and passes the DownloadState to the download listener when
 * one is set.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import com.vivo.upgradelibrary.common.modulebridge.ProgressState;

public final class FailureNotifier implements Runnable {

    public final DownloadTask task;

    public final DownloadState state;

    public FailureNotifier(DownloadTask downloadTask, DownloadState downloadState) {
        this.task = downloadTask;
        this.state = downloadState;
    }

    @Override
    public final void run() {
        ProgressState.progress.set(60);
        TaskScheduler.getInstance().removeTask(this.task);
        if (DownloadTask.getDownloadListener(this.task) != null) {
            DownloadTask.getDownloadListener(this.task).onDownloadFailed(this.state);
        }
    }
}
