/*
 * Carries one progress fraction from the download thread to the main thread, where the task's
 * progress listener receives it if one is set.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

public final class ProgressNotifier implements Runnable {

    public final DownloadTask task;

    public final float progress;

    public ProgressNotifier(DownloadTask downloadTask, float progress) {
        this.task = downloadTask;
        this.progress = progress;
    }

    @Override
    public final void run() {
        if (DownloadTask.getProgressListener(this.task) != null) {
            DownloadTask.getProgressListener(this.task).onProgressUpdate(this.progress);
        }
    }
}
