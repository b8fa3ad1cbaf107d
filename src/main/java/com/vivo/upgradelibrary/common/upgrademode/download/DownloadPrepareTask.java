/*
 * DownloadTask.run posts this to its main-looper handler before downloading starts, so
 * prepareDownload runs on the main thread; without a listener it does nothing.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

public final class DownloadPrepareTask implements Runnable {

    public final DownloadTask task;

    public DownloadPrepareTask(DownloadTask downloadTask) {
        this.task = downloadTask;
    }

    @Override
    public final void run() {
        if (DownloadTask.getDownloadListener(this.task) != null) {
            DownloadTask.getDownloadListener(this.task).prepareDownload();
        }
    }
}
