package com.vivo.upgradelibrary.upmode;

/**
 * Host hook for installing a downloaded package: it decides when to install through the tools it is
 * given, and hears when the install ended.
 */
public interface InstallOptimal {
    void onApkDownloadEnd(InstallTools installTools);

    void onInstallEnd();
}
