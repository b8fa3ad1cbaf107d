/*
 * Runnable that picks one of three outcomes for a downloaded file. If silent download is
 * impossible, it shows the file-exists dialog. If it is possible but silent updates are not
 * allowed, it reports a dialog state change. Otherwise it installs silently and falls back to the
 * app store installer when the silent installer returns false.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class SilentDownloadNotifyRunnable implements Runnable {
    public final String filePath;
    public final SlientDownloadAndNotifyUpgrade upgrade;

    public SilentDownloadNotifyRunnable(SlientDownloadAndNotifyUpgrade slientDownloadAndNotifyUpgrade, String filePath) {
        this.upgrade = slientDownloadAndNotifyUpgrade;
        this.filePath = filePath;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (UpgradeDownloadUtils.canSilentDownload()) {
            if (!this.upgrade.isSilentUpdateAllowed()) {
                // The flag is true only when ExtendUtils.sOverseas is set and
                // UpgradeModleBuilder.removeExitSetupButton is false. For example, sOverseas true
                // with removeExitSetupButton true yields false.
                this.upgrade.mDownloadHelper.onDialogStateChanged(this.filePath, ExtendUtils.sOverseas && !UpgradeModleBuilder.removeExitSetupButton);
                return;
            } else {
                // fall back to the second installer when the first one fails
                if (!this.upgrade.silentInstaller.install(this.filePath)) {
                    this.upgrade.mAppStoreInstaller.install(this.filePath);
                    return;
                }
                return;
            }
        }
        // Only reached when canSilentDownload returns false. The app store installer is not tried
        // on this path.
        this.upgrade.mDownloadHelper.showFileExistDialog(this.filePath);
    }
}
