/*
 * BaseInstaller that installs an apk through the app store. install validates the path, mode
 * availability and upgrade info, reports install mode "2", then queues an AppStoreInstallTask on
 * the shared thread pool. It returns true once the task is queued, not when installation finishes.
 * isSupported requires external storage with permission, and isOverseasOnly mirrors the
 * ExtendUtils.sOverseas flag.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.FileStorage;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeCallback;
import com.vivo.upgradelibrary.common.upgrademode.install.BaseInstaller;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.utils.ThreadPool;

public final class AppStoreInstaller extends BaseInstaller {
    public AppStoreInstaller(Context context, UpgradeCallback upgradeCallback) {
        super(context, upgradeCallback);
    }

    public static UpgradeCallback getUpgradeCallback(AppStoreInstaller installer) {
        return installer.upgradeCallback;
    }

    @Override // com.vivo.upgradelibrary.common.upgrademode.install.BaseInstaller
    public final boolean install(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // isModeAvailable is inherited from BaseInstaller. When it fails, false tells the caller
        // that no task was queued.
        if (!isModeAvailable()) {
            Logger.debug("AppStoreInstall", "can not use this mode!");
            return false;
        }
        // The mode is reported before the callback check, so it is recorded even when install then
        // returns false for missing upgrade info.
        reportInstallMode("2");
        UpgradeCallback upgradeCallback = this.upgradeCallback;
        if (upgradeCallback == null || upgradeCallback.getAppupdateInfo() == null) {
            return false;
        }
        ThreadPool.executor.execute(new AppStoreInstallTask(this, filePath));
        // True only means the task was queued. A verification failure inside AppStoreInstallTask
        // is not reflected in this result.
        return true;
    }

    @Override // com.vivo.upgradelibrary.common.upgrademode.install.BaseInstaller
    public final boolean isSupported() {
        return FileStorage.FileStorageHolder.instance.isExternalStorageAvailable() && ExtendUtils.hasExternalStoragePermission();
    }

    @Override // com.vivo.upgradelibrary.common.upgrademode.install.BaseInstaller
    public final boolean isOverseasOnly() {
        return ExtendUtils.sOverseas;
    }
}
