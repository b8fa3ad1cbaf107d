package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

/**
 * <p/>功能描述: 根据静默下载条件处理已下载的升级包
 */
public final class UpgradeStartTask implements Runnable {

    /**
     * 升级类
     */
    public final NormalUpgrade upgrade;

    /**
     * 升级包路径
     */
    public final String filePath;

    public UpgradeStartTask(NormalUpgrade upgrade, String filePath) {
        this.upgrade = upgrade;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        if (UpgradeDownloadUtils.canSilentDownload()) {
            // When installing is not allowed, the install dialog is shown. The dismiss flag
            // follows the same narrow-area rule as UpgradeCheckTask.
            if (!upgrade.isSilentUpdateAllowed()) {
                final boolean needDismissDialog = ExtendUtils.sOverseas
                        && !UpgradeModleBuilder.removeExitSetupButton;
                upgrade.mDownloadHelper.onDownloadStateChanged(filePath, needDismissDialog);
            } else {
                // The app store installer is the fallback, used only when the silent installer does not take
                // the path.
                if (!upgrade.silentInstaller.install(filePath)) {
                    upgrade.mAppStoreInstaller.install(filePath);
                }
            }
        } else {
            // When silent download is not possible, the path goes to the system installer and no
            // dialog is shown.
            upgrade.systemInstaller.installApk(filePath);
        }
    }
}
