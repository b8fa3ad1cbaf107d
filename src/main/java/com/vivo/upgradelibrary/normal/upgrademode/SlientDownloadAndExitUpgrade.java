/*
 * Runs the silent-download-then-exit mode, level 7. prepareUpgrade starts a silent download with
 * this object as the UpgradeCallback, and most callbacks only log. An existing download file is
 * handed to SilentDownloadExitRunnable on ThreadPool.executor, while installAfterDownload does
 * nothing but log, so a download finished in this session is not installed from here.
 * installByorder uses the silent installer and AppStoreInstaller only when silent download is
 * possible.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeCallback;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadState;
import com.vivo.upgradelibrary.normal.upgrademode.install.AppStoreInstaller;
import com.vivo.upgradelibrary.utils.ThreadPool;

/**
 * 静默下载业务实现
 */

public class SlientDownloadAndExitUpgrade extends BaseUpgrade implements UpgradeCallback {
    public static final String TAG = "SlientDownloadAndExitUpgrade";
    public NormalUpgradeDialogHelper mDownloadHelper;
    public AppStoreInstaller mAppStoreInstaller;

    public SlientDownloadAndExitUpgrade(Builder builder) {
        super(builder);
        Logger.debug(TAG, "SlientDownloadAndExitUpgrade constructor");
        // Both helpers need the context, so they are created after super(builder) returns.
        mAppStoreInstaller = new AppStoreInstaller(context, this);
        mDownloadHelper = new NormalUpgradeDialogHelper(context, this);
    }

    @Override
    public boolean checkCanContinueUpgrade() {
        // This mode never stops the flow at this check.
        return true;
    }

    @Override
    public void dealDownloadFileExist(String filePath) {
        Logger.debug(TAG, "dealDownloadFileExist");
        // No dialog is shown here; the file goes straight to the background install runnable.
        installWhenFileExist(filePath);
    }

    @Override
    public void dealNoneNetWorkBeforeDownload() {
        // With no network the mode does nothing else and shows no message to the user.
        Logger.debug(TAG, "handle none network");
    }

    @Override
    public void installAfterDownload(String filePath) {
        Logger.debug(TAG, "installAfterDownload");
    }

    @Override
    public void installByorder(String filePath) {
        // Without silent download support, the silent installer and app store installer are skipped
        // and systemInstaller installs directly.
        if (UpgradeDownloadUtils.canSilentDownload()) {
            if(silentInstaller.isRunning()
                    || mAppStoreInstaller.isRunning()) {
                // The busy notification only informs the user; the install attempt below still
                // runs.
                mDownloadHelper.showNotification(mDownloadHelper.getDialogText(51),
                        51);
            }
            if(!silentInstaller.install(filePath)
                    && !mAppStoreInstaller.install(filePath)){
                systemInstaller.installApk(filePath);
            }
        } else {
            systemInstaller.installApk(filePath);
        }
    }

    @Override
    public void installWhenFileExist(String filePath) {
        Logger.debug(TAG, "installWhenFileExist " + filePath);
        // The install work runs on the thread pool, so this method returns at once.
        ThreadPool.executor.execute(new SilentDownloadExitRunnable(this, filePath));
    }

    @Override
    public void onDownloadCancel() {
        Logger.debug(TAG, "onDownloadCanceled");
    }

    @Override
    public void onDownloadFailed(DownloadState state) {
        if (state == null) {
            Logger.debug(TAG, "download state is null");
            return;
        }
        Logger.debug(TAG, "onDownloadFailed:" + state.getMessage() + " code:" + state.getCode());
    }

    @Override
    public void onDownloadSuccess(String filePath) {
        Logger.debug(TAG, "onDownloadSuccess: file path is " + filePath);
    }

    @Override
    public void onProgressUpdate(float progress) {

    }

    /**
     * No dialog before a silent download; the method only logs.
     */
    @Override
    public void prepareDownload() {
        Logger.debug(TAG, "prepareDownload");
    }

    @Override
    public void prepareUpgrade() {
        Logger.debug(TAG, "prepareUpgrade");
        // Passes TAG and this object, so download events come back to the callbacks of this class.
        UpgradeDownloadUtils.startSilentDownload(TAG, this);

    }

    @Override
    public int getUpgradeLevel() {
        // Level 7 identifies this mode to callers of getUpgradeLevel.
        return 7;
    }
}
