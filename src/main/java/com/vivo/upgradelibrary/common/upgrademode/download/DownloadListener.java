package com.vivo.upgradelibrary.common.upgrademode.download;

/**
 * Hears, on the main thread, how a package download goes.
 */
public interface DownloadListener {
    void prepareDownload();

    void onDownloadSuccess(String filePath);

    void onDownloadFailed(DownloadState downloadState);

    void onDownloadCancel();
}
