/*
 * Runnable that chooses how a ready upgrade package gets installed. It first resets progress and
 * closes any dialog, then branches on checkUpgradeState: when that holds, an InstallToolsImpl is
 * built and either posted as install tips while the app is in the foreground or told to install at
 * once in the background. Otherwise silent-download support and the foreground state choose
 * between the download helper's dialog, the silent installer with its store fallback, and the
 * system installer.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.normal.lifecycle.ActivityLifecycleListener;
import com.vivo.upgradelibrary.normal.upgrademode.install.InstallToolsImpl;

/**
 * <p/> 功能描述: 升级包就绪后，根据升级状态和应用前后台状态决定安装提示方式
 */
public final class UpgradeCheckTask implements Runnable {

    /**
     * 升级类
     */
    public final NormalUpgrade upgrade;

    /**
     * 升级包路径
     */
    public final String filePath;

    public UpgradeCheckTask(NormalUpgrade upgrade, String filePath) {
        this.upgrade = upgrade;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        // Resetting and dismissing first means no earlier progress or dialog carries into
        // whichever branch follows.
        UpgradeDialogHelper.resetProgress();
        UpgradeDialogHelper.dismissDialog();
        if (upgrade.checkUpgradeState()) {
            // Without update info there is no file name for InstallToolsImpl, so the task stops
            // here with the dialog already closed.
            if (upgrade.getAppupdateInfo() == null) {
                return;
            }
            // 实例化 安装工具类
            final InstallToolsImpl dialogHelper = new InstallToolsImpl(upgrade.context,
                    filePath, upgrade.getAppupdateInfo().filename);
            if (!ActivityLifecycleListener.isAppInBackground()) {
                // 应用处于前台，显示升级提醒tips
                upgrade.handler.post(new ShowInstallTipsTask(this, dialogHelper));
            } else {
                // 应用处于后台，直接静默安装
                Logger.debug("BaseNormalUpgrade", "this app was background, do install silent now");
                dialogHelper.startInstall(true);
            }
        } else {
            // 获取后台下载状态
            if (UpgradeDownloadUtils.canSilentDownload()) {
                if (!ActivityLifecycleListener.isAppInBackground()) {
                    // Example: sOverseas true and removeExitSetupButton false give true; if either
                    // condition fails the flag is false, and it is passed as the second argument
                    // of onDialogStateChanged.
                    final boolean needDismissDialog = ExtendUtils.sOverseas
                            && !UpgradeModleBuilder.removeExitSetupButton;
                    upgrade.mDownloadHelper.onDialogStateChanged(filePath, needDismissDialog);
                } else {
                    // The app store installer runs only when the silent installer returns false for this path.
                    if (!upgrade.silentInstaller.install(filePath)) {
                        upgrade.mAppStoreInstaller.install(filePath);
                    }
                }
            } else {
                // When silent download is not possible, the system installer asks the user.
                upgrade.systemInstaller.installApk(filePath);
            }
        }
    }
}
