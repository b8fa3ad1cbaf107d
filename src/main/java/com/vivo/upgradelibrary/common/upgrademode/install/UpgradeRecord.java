package com.vivo.upgradelibrary.common.upgrademode.install;

import android.content.Context;

import com.vivo.upgradelibrary.common.upgrademode.UpgradeCallback;
import com.vivo.upgradelibrary.common.upgrademode.install.system.SystemInstallHelper;

/**
 * Installs through the system installer, which asks the user.
 */
public final class UpgradeRecord {
    public final Context context;
    public final UpgradeCallback upgradeCallback;

    public UpgradeRecord(Context context, UpgradeCallback upgradeCallback) {
        this.context = context;
        this.upgradeCallback = upgradeCallback;
    }

    public final void installApk(String filePath) {
        SystemInstallHelper.startInstall(context, filePath);
    }
}
