package com.vivo.upgradelibrary.common.upgrademode;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadState;

/**
 * The normal upgrade: it asks before downloading, shows the download in a dialog and the
 * notification, and asks before installing. Subclasses set the dialog helper and install.
 */
public abstract class BaseNormalUpgrade extends BaseUpgrade {
    public static final String TAG = "BaseNormalUpgrade";
    public UpgradeDialogHelper mDownloadHelper;

    public BaseNormalUpgrade(Builder builder) {
        super(builder);
    }

    /**
     * True when the host installs through its own InstallOptimal.
     */
    public final boolean checkUpgradeState() {
        return ModuleBridgeManager.ModuleBridgeHolder.instance.getInstallOptimal() != null;
    }

    @Override
    public void prepareUpgrade() {
        Logger.debug(TAG, "prepareUpgrade");
        mDownloadHelper.showRemindUpgradeDialog();
    }

    @Override
    public void prepareDownload() {
        Logger.debug(TAG, "prepareDownload");
        mDownloadHelper.updateDownloadSize();
        mDownloadHelper.showDownloadDialog(0.0f, true);
    }

    @Override
    public void onProgressUpdate(float progress) {
        UpgradeDialogHelper.updateProgress(progress);
        UpgradeDialogHelper.setProgress(progress);
    }

    @Override
    public void onDownloadSuccess(String filePath) {
        Logger.debug(TAG, "onDownloadSuccess " + filePath);
        installAfterDownload(filePath);
    }

    /**
     * A network failure offers a retry; other failures close the dialog and post the failure
     * notification: 2 for storage, 3 for a package that fails its check, 1 otherwise.
     */
    @Override
    public void onDownloadFailed(DownloadState state) {
        if (state == null) {
            return;
        }
        Logger.debug(TAG, "onDownloadFailed:" + state.getMessage() + " code:" + state.getCode());
        if (state.getCode() == 2) {
            UpgradeDialogHelper.resetProgress();
            mDownloadHelper.showNetErrorDialog();
            return;
        }
        UpgradeDialogHelper.dismissDialog();
        INotification notification = ModuleBridgeManager.ModuleBridgeHolder.instance.getNotification();
        if (notification != null) {
            notification.notifyFailed(state.getCode() == 3 ? 2 : state.getCode() == 6 ? 3 : 1);
        }
    }

    @Override
    public void onDownloadCancel() {
        Logger.debug(TAG, "onDownloadCancel");
        UpgradeDialogHelper.resetProgress();
    }

    @Override
    public void dealDownloadFileExist(String filePath) {
        mDownloadHelper.showFileExistDialog(filePath);
    }

    @Override
    public void dealNoneNetWorkBeforeDownload() {
        mDownloadHelper.showNetErrorDialog();
    }

    @Override
    public int getUpgradeLevel() {
        return 1;
    }
}
