package com.vivo.upgradelibrary.common.upgrademode.install;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.FileStorage;
import com.vivo.upgradelibrary.common.modulebridge.ProgressState;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeCallback;
import com.vivo.upgradelibrary.common.upgrademode.install.system.SystemInstallHelper;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * Installs without asking when the app may install packages itself. The package is checked
 * against the update's SHA-256 first; a package that fails is deleted.
 */
public final class UpgradeNotifier extends BaseInstaller {

    public UpgradeNotifier(Context context, UpgradeCallback upgradeCallback) {
        super(context, upgradeCallback);
    }

    @Override
    public final boolean install(String filePath) {
        if (TextUtils.isEmpty(filePath) || !isModeAvailable() || upgradeCallback == null
                || upgradeCallback.getAppupdateInfo() == null) {
            return false;
        }
        AppUpdateInfo info = upgradeCallback.getAppupdateInfo();
        ProgressState.progress.set(80);
        if (FileStorage.FileStorageHolder.instance.getVerifiedApkPath(info, filePath, info.patchProperties != null) == null) {
            Logger.debug("UpgradeNotifier", "sha256 check failed before install");
            FileStorage.FileStorageHolder.instance.removeInvalidFile(filePath);
        } else {
            SystemInstallHelper.startInstall(context, filePath);
        }
        ProgressState.progress.set(90);
        return true;
    }

    @Override
    public final boolean isSupported() {
        return ExtendUtils.hasInstallPermission(context);
    }

    @Override
    public final boolean isOverseasOnly() {
        return true;
    }
}
