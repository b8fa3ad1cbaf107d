/*
 * Stand-in for the vendor download SDK's listener interface (com.vivo.ic.dm.impl): the events of a
 * download's life, as VHubDownloadProcessor receives them.
 */
package com.vivo.ic.dm.impl;

import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.network.IHttpDownload;

public interface DownloadLifeListener {
    void onBeforeRequest(DownloadInfo downloadInfo);

    void onBeforeDownload(DownloadInfo downloadInfo);

    void onDownloadFailed(DownloadInfo downloadInfo, int finalStatus);

    void onRequestFailed(DownloadInfo downloadInfo, IHttpDownload iHttpDownload);

    void onDownloadPaused(DownloadInfo downloadInfo, int finalStatus);

    void onDownloadSizeChange(DownloadInfo downloadInfo, long currentSize, long totalSize, long restSize);

    void onDownloadStatusChanged(DownloadInfo downloadInfo, int finalStatus);

    void onDownloadSucceed(DownloadInfo downloadInfo, int finalStatus);

    void onDownloadPausedByNetChange(long[] ignoreDownloadId);

    void onDownloadStartByNetChange(long[] ignoreDownloadId);

    void onDownloadSpeedChange(DownloadInfo downloadInfo, long speed);
}
