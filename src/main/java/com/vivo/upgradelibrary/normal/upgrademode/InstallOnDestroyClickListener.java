/*
 * Click handler for the install-later button of the forced install dialog. It reports the click,
 * then, if the package file exists, records its path in the PendingInstallState singleton and
 * marks it pending; if the file is gone it shows a notification with dialog text 8 instead. The
 * dialog is dismissed in both branches.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.FileStorage;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.normal.upgrademode.install.PendingInstallState;

/**
 * <p/>
 * 功能描述: 用户选择在退出时安装升级包
 */
public final class InstallOnDestroyClickListener implements View.OnClickListener {

    public final NormalUpgradeDialogHelper dialogHelper;
    public final String filePath;

    public InstallOnDestroyClickListener(NormalUpgradeDialogHelper dialogHelper, String filePath) {
        this.dialogHelper = dialogHelper;
        this.filePath = filePath;
    }

    @Override
    public void onClick(View view) {
        ExtendUtils.reportSingleDelayEvent("00008|165", dialogHelper.model, false);
        Logger.debug("NormalUpgradeDialogHelper", "user choose to install when destroy");
        // Existence is checked at click time, not when the listener is built, so a file removed
        // while the dialog was open is caught here.
        if (FileStorage.FileStorageHolder.instance.isFileExists(filePath)) {
            PendingInstallState.InstanceHolder.instance.setFilePath(filePath);
            PendingInstallState.InstanceHolder.instance.setPending(true);
        } else {
            dialogHelper.showNotification(dialogHelper.getDialogText(8), 8);
        }
        UpgradeDialogHelper.dismissDialog();
    }
}
