/*
 * Static helpers that decide whether an upgrade may download and install without user interaction.
 * startSilentDownload gates a download on the shared ProgressState cancel flag and on storage
 * permission. canSilentDownload answers from the module bridge context, the ExtendUtils.sOverseas
 * flag, install permission and system-uid status. The silent-download runnables call
 * canSilentDownload before trying a silent install.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.FileStorage;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.ProgressState;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.normal.upgrademode.appstore.install.AppStoreImpl;
import com.vivo.upgradelibrary.normal.upgrademode.appstore.install.AppStoreInstallUtils;
import com.vivo.upgradelibrary.upmode.UpGradeState;

public final class UpgradeDownloadUtils {

    public static void startSilentDownload(String tag, BaseUpgrade baseUpgrade) {
        // Once cancelled, every later call returns at once, so the permission-denied state is not
        // reported again while the flag stays set.
        if (ProgressState.isCancelled()) {
            return;
        }
        if (FileStorage.FileStorageHolder.instance.isStoragePermissionNeeded() && !ExtendUtils.hasExternalStoragePermission()) {
            Logger.debug(tag, "silent download, no storage permission, abort download.");
            baseUpgrade.callBackUpgradeState(UpGradeState.CANCELED_WITH_WRITE_STORAGE_PERMISSION_DENIED);
            // The flag is set after the state callback, making later startSilentDownload calls
            // no-ops.
            ProgressState.cancelled.set(true);
        } else {
            baseUpgrade.download(AppStoreInstallUtils.getInstance());
        }
    }

    public static boolean canSilentDownload() {
        Context context = ModuleBridgeManager.ModuleBridgeHolder.instance.getContext();
        // Without a context nothing can be checked, so silent download is refused.
        if (context == null) {
            return false;
        }
        if (ExtendUtils.sOverseas) {
            // With install permission the answer is true at once, without touching the app store.
            if (ExtendUtils.hasInstallPermission(context)) {
                return true;
            }
            AppStoreInstallUtils.getInstance().getUsageSwitch();
            // The usage switch is fetched just before this check. When the app store may be used,
            // its service is bound here as a side effect before true is returned.
            if (AppStoreImpl.UsageSwitch.canUseAppStore()) {
                AppStoreInstallUtils.getInstance().bindService();
                return true;
            }
        } else if (SystemUtils.isSystemUid(context) && !FileStorage.FileStorageHolder.instance.isExternalStorageAvailable()) {
            return true;
        }
        return false;
    }
}
