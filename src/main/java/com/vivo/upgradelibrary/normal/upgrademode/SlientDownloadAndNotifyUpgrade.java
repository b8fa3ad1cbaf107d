/*
 * Runs the silent-download-and-notify mode, level 2, with the same shape as the exit variant.
 * prepareUpgrade starts a silent download with this object as the UpgradeCallback, and the
 * download callbacks only log. An existing file is installed through SilentDownloadNotifyRunnable
 * on ThreadPool.executor, but only when ProgressState reports that no other work is in progress.
 * installByorder always tries the silent installer, then AppStoreInstaller, then systemInstaller.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ProgressState;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeCallback;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadState;
import com.vivo.upgradelibrary.normal.upgrademode.install.AppStoreInstaller;
import com.vivo.upgradelibrary.utils.ThreadPool;

/**
 * 静默下载并通知升级
 */
public class SlientDownloadAndNotifyUpgrade extends BaseUpgrade implements UpgradeCallback{
    public static final String TAG = "SlientDownloadAndNotifyUpgrade";
    public NormalUpgradeDialogHelper mDownloadHelper;
    public AppStoreInstaller mAppStoreInstaller;

    public SlientDownloadAndNotifyUpgrade(Builder builder) {
        super(builder);
        Logger.debug(TAG, "SlientDownloadAndNotifyUpgrade constructor");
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
        // While ProgressState reports work in progress the existing file is ignored, and nothing
        // here retries it later.
        if (!ProgressState.isInProgress()){
            Logger.debug(TAG, "dealDownloadFileExist");
            installWhenFileExist(filePath);
        }
    }

    @Override
    public void dealNoneNetWorkBeforeDownload() {
        // With no network the mode does nothing else and shows no message to the user.
        Logger.debug(TAG, "handle none network");
    }

    @Override
    public void installAfterDownload(String filePath) {
        // Only logs, so finishing a download does not start an install from this class.
        Logger.debug(TAG, "installAfterDownload");
    }

    @Override
    public void installByorder(String filePath) {
        // Unlike the exit variant, this path does not check canSilentDownload before trying the
        // silent installer and app store installer.
        if(silentInstaller.isRunning()
                || mAppStoreInstaller.isRunning()) {
            // The busy notification only informs the user; the fallback below still runs.
            mDownloadHelper.showNotification(mDownloadHelper.getDialogText(51),
                    51);
        }
        if(!silentInstaller.install(filePath) && !mAppStoreInstaller.install(filePath)){
            systemInstaller.installApk(filePath);
        }
    }

    @Override
    public void installWhenFileExist(String filePath) {
        Logger.debug(TAG, "installWhenFileExist " + filePath);
        // The runnable runs on the thread pool, so this method returns at once.
        ThreadPool.executor.execute(new SilentDownloadNotifyRunnable(this, filePath));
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
        // A failed silent download is only logged: no dialog, notification or retry.
        Logger.debug(TAG, "onDownloadFailed:" + state.getMessage() + " code:" + state.getCode());
    }

    @Override
    public void onDownloadSuccess(String filePath) {
        Logger.debug(TAG, "onDownloadSuccess: file path is " + filePath);
    }

    @Override
    public void onProgressUpdate(float progress) {

    }

    @Override
    public void prepareDownload() {
        Logger.debug(TAG, "prepareDownload");
    }

    @Override
    public void prepareUpgrade() {
        Logger.debug(TAG, "prepareUpgrade");
        // Passes TAG and this object, so the download callbacks are the logging methods above.
        UpgradeDownloadUtils.startSilentDownload(TAG, this);
    }

    @Override
    public int getUpgradeLevel() {
        // Level 2 identifies this mode to callers of getUpgradeLevel.
        return 2;
    }
}
