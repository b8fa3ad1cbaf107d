package com.vivo.upgradelibrary.common.upgrademode.install;

import android.content.Context;

import com.vivo.upgradelibrary.common.modulebridge.ProgressState;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeCallback;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

/**
 * One way of installing a downloaded package. It is used only where it applies (isOverseasOnly
 * tells whether it applies in this region) and when the device supports it.
 */
public abstract class BaseInstaller {
    public final Context context;
    public final UpgradeCallback upgradeCallback;

    public BaseInstaller(Context context, UpgradeCallback upgradeCallback) {
        this.context = context;
        this.upgradeCallback = upgradeCallback;
    }

    /**
     * True when the install was started or queued.
     */
    public abstract boolean install(String filePath);

    public abstract boolean isSupported();

    public abstract boolean isOverseasOnly();

    public final boolean isModeAvailable() {
        return isOverseasOnly() && isSupported();
    }

    public final boolean isRunning() {
        return ProgressState.getProgress() == 80;
    }

    /**
     * Records the install way, reported with the upgrade-success event after the restart.
     */
    public final void reportInstallMode(String mode) {
        ExtendUtils.recordUpgradeSetup(upgradeCallback, mode);
    }
}
