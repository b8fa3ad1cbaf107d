/*
 * Runs the normal self-upgrade mode on top of BaseNormalUpgrade. Installing is handed to
 * background tasks on ThreadPool.executor: UpgradeCheckTask after a download, and UpgradeStartTask
 * for a file already present. installByorder tries the silent installer, then AppStoreInstaller,
 * then systemInstaller.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.upgrademode.BaseNormalUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.install.AppStoreInstaller;
import com.vivo.upgradelibrary.utils.ThreadPool;

/**
 * 自升级任务
 */

public class NormalUpgrade extends BaseNormalUpgrade {
    public AppStoreInstaller mAppStoreInstaller = new AppStoreInstaller(context, this);

    public NormalUpgrade(Builder builder) {
        super(builder);
        // mDownloadHelper is inherited; it is set here after super(builder), so base constructor
        // code cannot use this helper.
        mDownloadHelper = new NormalUpgradeDialogHelper(context, this);
    }


    /**
     * app升级检测通过后安装安装包
     */
    @Override
    public void installAfterDownload(String filePath) {
        // app升级前检测任务
        Logger.debug("BaseNormalUpgrade", "install apk after download " + filePath);
        // Runs on the pool, so the download callback returns before the check and install finish.
        ThreadPool.executor.execute(new UpgradeCheckTask(this, filePath));
    }

    /**
     * 根据用户命令安装
     */
    @Override
    public void installByorder(String filePath) {
        if(silentInstaller.isRunning()
                || mAppStoreInstaller.isRunning()) {
            // Shown when either installer is already running; the install attempt below still
            // runs.
            mDownloadHelper.showNotification(mDownloadHelper.getDialogText(51),
                    51);
        }
        // Same fallback order as the other modes: silent installer, app store installer, then
        // systemInstaller.
        if(!silentInstaller.install(filePath) && !mAppStoreInstaller.install(filePath)){
            systemInstaller.installApk(filePath);
        }
    }

    /**
     * 安装已经下载好的安装包
     */
    @Override
    public void installWhenFileExist(String filePath) {
        Logger.debug("BaseNormalUpgrade", "installWhenFileExist " + filePath);
        ThreadPool.executor.execute(new UpgradeStartTask(this, filePath));
    }
}
