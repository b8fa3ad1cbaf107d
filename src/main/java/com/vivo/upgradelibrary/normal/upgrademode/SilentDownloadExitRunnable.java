package com.vivo.upgradelibrary.normal.upgrademode;

/**
 * Runs after a silent download in exit mode: installs silently when allowed, else raises the
 * dialog event.
 */
public final class SilentDownloadExitRunnable implements Runnable {
    public final String filePath;
    public final SlientDownloadAndExitUpgrade upgrade;

    public SilentDownloadExitRunnable(SlientDownloadAndExitUpgrade slientDownloadAndExitUpgrade, String str) {
        this.upgrade = slientDownloadAndExitUpgrade;
        this.filePath = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Both conditions must hold. Otherwise the user is asked through the dialog helper.
        if (UpgradeDownloadUtils.canSilentDownload() && SlientDownloadAndExitUpgrade.isSilentInstall(this.upgrade)) {
            // fall back to the second installer when the first one fails
            if (!SlientDownloadAndExitUpgrade.getPrimaryInstaller(this.upgrade).install(this.filePath)) {
                SlientDownloadAndExitUpgrade.getFallbackInstaller(this.upgrade).install(this.filePath);
                return;
            }
            return;
        }
        SlientDownloadAndExitUpgrade.getDialogHelper(this.upgrade).onDialogEvent(this.filePath, true, false, true);
    }
}
