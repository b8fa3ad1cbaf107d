/*
 * Runnable that tries a silent install of a downloaded file when silent download is possible and
 * the upgrade allows silent updates. If the silent installer returns false, it falls back to the
 * app store installer; otherwise it hands the file to the download helper's dialog event.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

public final class SilentDownloadExitRunnable implements Runnable {
    public final String filePath;
    public final SlientDownloadAndExitUpgrade upgrade;

    public SilentDownloadExitRunnable(SlientDownloadAndExitUpgrade slientDownloadAndExitUpgrade, String filePath) {
        this.upgrade = slientDownloadAndExitUpgrade;
        this.filePath = filePath;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // canSilentDownload runs first and may bind the app store service as a side effect, even
        // when isSilentUpdateAllowed then turns out false.
        if (UpgradeDownloadUtils.canSilentDownload() && this.upgrade.isSilentUpdateAllowed()) {
            // fall back to the second installer when the first one fails
            if (!this.upgrade.silentInstaller.install(this.filePath)) {
                this.upgrade.mAppStoreInstaller.install(this.filePath);
                return;
            }
            return;
        }
        // Reached when either condition fails. The three flags passed here are fixed as true,
        // false, true.
        this.upgrade.mDownloadHelper.onDialogEvent(this.filePath, true, false, true);
    }
}
