/*
 * Upgrade mode that downloads in the background and records the package for a later install.
 * prepareUpgrade starts a silent download with this object as the callback, and a successful
 * download or an existing file leads to the PendingInstallState singleton holding the path and a
 * pending flag. Failures and cancels go back through callBackUpgradeState. The battery is checked
 * before the upgrade continues and again before a package is marked pending.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ProgressState;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeCallback;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadState;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.normal.upgrademode.install.PendingInstallState;
import com.vivo.upgradelibrary.upmode.UpGradeState;

/**
 * 静默下载并静默安装的升级模式
 */
public class SlientDownloadAndSlientUpgrade extends BaseUpgrade implements UpgradeCallback {

    public static final String TAG = "SlientDownloadAndSlientUpgrade";

    public SlientDownloadAndSlientUpgrade(BaseUpgrade.Builder builder) {
        super(builder);
        Logger.debug(TAG, "SlientDownloadAndSlientUpgrade");
    }

    /**
     * Returns true only when progress is not 50 and the battery is sufficient. Example: progress
     * 50 returns false with no state callback; progress 30 with a low battery returns false after
     * reporting CANCELED_WITH_LOW_POWER.
     */
    private boolean checkBatteryForInstall() {
        if (ProgressState.getProgress() != 50) {
            if (ExtendUtils.isBatterySufficient(context)) {
                return true;
            }
            Logger.debug(TAG, "low power now, cancel install");
            callBackUpgradeState(UpGradeState.CANCELED_WITH_LOW_POWER);
        }
        return false;
    }

    @Override
    public boolean checkCanContinueUpgrade() {
        if (!ExtendUtils.isBatterySufficient(context)) {
            Logger.debug(TAG, "low power now, cancel upgrade");
            callBackUpgradeState(UpGradeState.CANCELED_WITH_LOW_POWER);
            return false;
        }
        return true;
    }

    @Override
    public void dealDownloadFileExist(String pkgFilePath) {
        Logger.debug(TAG, "dealDownloadFileExist " + pkgFilePath);
        // An existing file is handled like a finished download through installWhenFileExist, so it
        // gets the same battery check.
        installWhenFileExist(pkgFilePath);
    }

    @Override
    public void dealNoneNetWorkBeforeDownload() {
        Logger.debug(TAG, "handle none network");
        callBackUpgradeState(UpGradeState.CANCELED_WITH_NONE_NETWORK);
    }

    @Override
    public void installAfterDownload(String pkgFilePath) {
        Logger.debug(TAG, "installAfterDownload");
        // The pending flag takes the battery result, so a failed check sets it to false while the
        // path is still recorded.
        PendingInstallState.InstanceHolder.instance.setPending(checkBatteryForInstall());
        PendingInstallState.InstanceHolder.instance.setFilePath(pkgFilePath);
    }

    @Override
    public void installWhenFileExist(String downloadFilePath) {
        Logger.debug(TAG, "installWhenFileExist " + downloadFilePath);
        // Same steps as installAfterDownload: the path is stored even when pending ends up false.
        PendingInstallState.InstanceHolder.instance.setPending(checkBatteryForInstall());
        PendingInstallState.InstanceHolder.instance.setFilePath(downloadFilePath);
    }

    @Override
    public int getUpgradeLevel() {
        return 8;
    }

    @Override
    public void onDownloadCancel() {
        Logger.debug(TAG, "onDownloadCanceled");
        // A cancelled download is reported with the download-failed state, as this mode has no
        // separate cancel state.
        callBackUpgradeState(UpGradeState.CANCELED_WITH_DOWNLOAD_FAILED);
    }

    @Override
    public void onDownloadFailed(DownloadState pkgDownFailed) {
        // A null state is logged and ignored, with no upgrade state sent.
        if (pkgDownFailed == null) {
            Logger.debug(TAG, "download state is null");
            return;
        }
        Logger.debug(TAG, "onDownloadFailed:" + pkgDownFailed.getMessage() + " code:" + pkgDownFailed.getCode());
        // Example: code 3 reports CANCELED_WITH_LOW_DISK and code 2 CANCELED_WITH_NONE_NETWORK;
        // code 6 and any other code are only logged, so no state reaches the caller.
        switch (pkgDownFailed.getCode()) {
            case 3:
                callBackUpgradeState(UpGradeState.CANCELED_WITH_LOW_DISK);
                break;
            case 6:
                Logger.debug(TAG, "onDownloadSuccess,but md5 is error");
                break;
            case 2:
                callBackUpgradeState(UpGradeState.CANCELED_WITH_NONE_NETWORK);
                break;
            default:
                Logger.debug(TAG, "downloadFailed" + pkgDownFailed.toString());
                break;
        }
    }

    @Override
    public void onDownloadSuccess(String filePath) {
        Logger.debug(TAG, "onDownloadSuccess: file path is " + filePath);
        // Success goes straight to installAfterDownload, which runs the battery check before
        // marking the package pending.
        installAfterDownload(filePath);
    }

    @Override
    public void prepareDownload() {
        Logger.debug(TAG, "prepareDownload");
    }

    @Override
    public void prepareUpgrade() {
        Logger.debug(TAG, "prepareUpgrade");
        // This instance is passed as the callback for the silent download, together with TAG.
        UpgradeDownloadUtils.startSilentDownload(TAG, this);
    }

    /**
     * Progress is ignored in this mode.
     */
    @Override
    public void onProgressUpdate(float percent) {

    }
}
