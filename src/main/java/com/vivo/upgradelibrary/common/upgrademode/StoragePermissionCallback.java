/*
 * Resumes a download that BaseUpgrade.download held back while it requested the storage
 * permission.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import com.vivo.upgradelibrary.common.modulebridge.bridge.PermissionCallback;
import com.vivo.upgradelibrary.common.upgrademode.controller.DownloadController;

public final class StoragePermissionCallback implements PermissionCallback {
    public final BaseUpgrade baseUpgrade;
    public final DownloadController downloadRequest;

    public StoragePermissionCallback(BaseUpgrade baseUpgrade, DownloadController downloadRequest) {
        this.baseUpgrade = baseUpgrade;
        this.downloadRequest = downloadRequest;
    }

    @Override
    public final void onResult(boolean granted) {
        // A denial does nothing. A grant queues the download through startDownload without
        // repeating the network check.
        if (granted) {
            BaseUpgrade.startDownload(baseUpgrade, downloadRequest);
        }
    }
}
