package com.vivo.upgradelibrary.common.upgrademode.controller;

/**
 * The app store link a download keeps: bound while downloading to learn whether the store may
 * install the package, unbound after.
 */
public interface DownloadController {
    boolean bindService();

    void unbindService();

    void setUsageAllowed(boolean isAllowed);
}
