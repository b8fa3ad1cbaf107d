package com.vivo.upgradelibrary.common.upgrademode;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;
import com.vivo.upgradelibrary.common.upgrademode.controller.DownloadController;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * The running upgrade as dialogs, installers and the bridge see it.
 */
public interface UpgradeCallback {
    AppUpdateInfo getAppupdateInfo();

    int getUpgradeLevel();

    OnUpgradeButtonOnClickListener getOnUpgradeButtonOnClickListener();

    OnExitApplicationCallback getExitApplicationCallback();

    void prepareUpgrade();

    void download(DownloadController downloadController);

    void cancelDownload();

    void stopUpgrade();

    void switchDownloadToBack();

    void installByorder(String filePath);

    void installWhenFileExist(String filePath);

    boolean needOpenTrafficUpgrade();

    void setTrafficUpgradeCheckState(boolean isChecked);
}
