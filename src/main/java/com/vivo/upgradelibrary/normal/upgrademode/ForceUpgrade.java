/*
 * Runs the forced upgrade mode, level 3. Every step shows a blocking dialog or a notification
 * through NormalUpgradeDialogHelper, passing exitCallback to the dialogs. A finished or existing
 * download goes through installAfterDownload. That method uses the ordered fallback in
 * installByorder and then opens the home screen when silent download is possible, and otherwise
 * calls systemInstaller. Cancelling the download exits the application.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.content.Intent;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadState;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.normal.upgrademode.install.AppStoreInstaller;

/**
 *  强升业务层
 */
public class ForceUpgrade extends BaseUpgrade{
    public static final String TAG = "ForceUpgrade";
    /**
     * These initializers run after super(builder) returns, so they use the context that the base
     * constructor left in place.
     */
    public AppStoreInstaller mAppStoreInstaller = new AppStoreInstaller(context, this);
    public NormalUpgradeDialogHelper mDownloadHelper = new NormalUpgradeDialogHelper(context, this);

    public ForceUpgrade(Builder builder) {
        super(builder);
        Logger.debug(TAG, "ForceUpgrade constructor");
    }

    @Override
    public boolean checkCanContinueUpgrade() {
        // The forced mode never stops the flow at this check.
        return true;
    }

    @Override
    public void dealDownloadFileExist(String filePath) {
        Logger.debug(TAG, "dealDownloadFileExist");
        // An already downloaded file leads to the forced file-exists dialog and is not installed
        // right away.
        mDownloadHelper.showForceFileExistDialog(filePath, exitCallback);
    }

    @Override
    public void dealNoneNetWorkBeforeDownload() {
        Logger.debug(TAG, "handle none network");
        // Uses the same code, 30, both to look up the text and as the notification id.
        mDownloadHelper.showNotification(mDownloadHelper.getDialogText(30),
            30);
    }

    @Override
    public void installAfterDownload(String filePath) {
        // When silent download is possible, installation goes through installByorder and the home
        // screen is opened right after. Otherwise systemInstaller installs directly.
        if (UpgradeDownloadUtils.canSilentDownload()) {
            installByorder(filePath);
            Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
            mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mHomeIntent.addCategory(Intent.CATEGORY_HOME);
            ExtendUtils.startActivitySafely(context, mHomeIntent);
            Logger.debug(TAG, "backToDeskTop success ");
        } else {
            systemInstaller.installApk(filePath);
        }
    }

    @Override
    public void installByorder(String filePath) {
        // The notification for code 51 only informs the user; the install attempt below runs even
        // when an installer is already busy.
        if(silentInstaller.isRunning()
                || mAppStoreInstaller.isRunning()) {
            mDownloadHelper.showNotification(mDownloadHelper.getDialogText(51),
                51);
        }
        // Fallback order: silent installer, then the app store installer, then systemInstaller if neither
        // accepts the file.
        if(!silentInstaller.install(filePath) && !mAppStoreInstaller.install(filePath)){
            systemInstaller.installApk(filePath);
        }
    }

    @Override
    public void installWhenFileExist(String filePath) {
        Logger.debug(TAG, "installWhenFileExist " + filePath);
        // An existing file takes the same path as a fresh download, including the return to the
        // home screen.
        installAfterDownload(filePath);
    }

    @Override
    public void onDownloadCancel() {
        Logger.debug(TAG, "onDownloadCancel");
        // Passes false to exitApplicationSafely together with exitCallback, so cancelling a forced
        // download ends the app.
        ExtendUtils.exitApplicationSafely(false, exitCallback);
    }

    @Override
    public void onDownloadFailed(DownloadState state) {
        if (state == null) return;
        Logger.debug(TAG, "onDownloadFailed:" + state.getMessage() + " code:" + state.getCode());
        // Code 2 shows the forced network-error dialog, code 3 shows notification 28, and code 1
        // dismisses the open dialog before showing notification 34. Other codes are only logged.
        switch (state.getCode()) {
            case 2: {
                mDownloadHelper.showForceNetErrorDialog(exitCallback);
                break;
            }
            case 3: {
                mDownloadHelper.showNotification(mDownloadHelper.getDialogText(28),
                    28);
                break;
            }
            case 1: {
                UpgradeDialogHelper.dismissDialog();
                mDownloadHelper.showNotification(mDownloadHelper.getDialogText(34),
                                34);
                break;
            }
            default: {
                Logger.debug(TAG, "downloadFailed" + state.toString());
                break;
            }
        }
    }

    @Override
    public void onDownloadSuccess(String filePath) {
        Logger.debug(TAG, "onDownloadSuccess " + filePath);
        installAfterDownload(filePath);
    }

    @Override
    public void onProgressUpdate(float progress) {
        // Progress reaches the dialog only when a module callback exists, its dialog is active and
        // its activity is in the foreground; otherwise the update is dropped.
        if (ModuleBridgeManager.ModuleBridgeHolder.instance.getModuleCallback() != null
            && ModuleBridgeManager.ModuleBridgeHolder.instance.getModuleCallback().isDialogActive()
            && ModuleBridgeManager.ModuleBridgeHolder.instance.getModuleCallback().isActivityForeground()) {
            UpgradeDialogHelper.updateProgress(progress);
        }
    }

    @Override
    public void prepareDownload() {
        Logger.debug(TAG, "prepareDownload");
        mDownloadHelper.showForceDownloadDialog(exitCallback);
    }

    @Override
    public void prepareUpgrade() {
        Logger.debug(TAG, "prepareUpgrade");
        mDownloadHelper.showForceRemindUpgradeDialog(exitCallback);
    }

    @Override
    public void startUpgrade() {
        // Adds nothing to the base startUpgrade.
        super.startUpgrade();
    }

    @Override
    public int getUpgradeLevel() {
        return 3;
    }
}
