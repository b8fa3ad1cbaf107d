package com.vivo.upgradelibrary.normal.upgrademode.install;

import com.vivo.upgradelibrary.upmode.InstallOptimal;

/**
 * Tells the host's InstallOptimal, on the main thread, that the package went to install.
 */
public final class InstallOptimalRunnable implements Runnable {
    public final InstallTaskRunnable task;
    public final InstallOptimal optimal;

    public InstallOptimalRunnable(InstallTaskRunnable task, InstallOptimal optimal) {
        this.task = task;
        this.optimal = optimal;
    }

    @Override
    public final void run() {
        optimal.onInstallEnd();
    }
}
