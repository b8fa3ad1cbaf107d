/*
 * Process-wide record of an apk waiting to be installed, held as a singleton in InstanceHolder.
 * InstallToolsImpl sets the path and pending flag when asked to install on app exit.
 * installPendingFile later consumes the record, trying the UpgradeNotifier first and the
 * AppStoreInstaller only if that returns false.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.upgrademode.install.UpgradeNotifier;
import com.vivo.upgradelibrary.common.utils.SystemUtils;

public final class PendingInstallState {
    public String filePath;
    public boolean pending;

    /**
     * InstanceHolder builds the singleton through this constructor; the byte argument is ignored.
     */
    public PendingInstallState(byte b) {
    }

    public PendingInstallState() {
    }

    public static PendingInstallState getInstance() {
        return InstanceHolder.instance;
    }

    public final void installPendingFile() {
        // Nothing happens unless a pending, non-empty path exists and the device is not in low
        // power mode. In the skipped case the record stays pending for a later call.
        if (!this.pending || TextUtils.isEmpty(this.filePath) || SystemUtils.isLowPowerMode(ModuleBridgeManager.ModuleBridgeHolder.instance.getContext())) {
            return;
        }
        // The flag is cleared before installing, so a recorded path is tried at most once, even if
        // both installers fail.
        this.pending = false;
        UpgradeNotifier upgradeNotifier = new UpgradeNotifier(ModuleBridgeManager.ModuleBridgeHolder.instance.getContext(), ModuleBridgeManager.ModuleBridgeHolder.instance.getUpgradeManager());
        // Both installers are built up front from the module bridge, though the app store one is
        // used only as the fallback.
        AppStoreInstaller appStoreInstaller = new AppStoreInstaller(ModuleBridgeManager.ModuleBridgeHolder.instance.getContext(), ModuleBridgeManager.ModuleBridgeHolder.instance.getUpgradeManager());
        if (upgradeNotifier.install(this.filePath)) {
            return;
        }
        appStoreInstaller.install(this.filePath);
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final void setPending(boolean pending) {
        this.pending = pending;
    }

    public static final class InstanceHolder {
        /**
         * Created eagerly when the holder class initializes. Both getInstance methods return this
         * same instance.
         */
        public static PendingInstallState instance = new PendingInstallState((byte) 0);

        public static PendingInstallState getInstance() {
            return instance;
        }
    }
}
