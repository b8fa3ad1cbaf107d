/*
 * Click handler for slot 11 of the default dialog. After reporting the click with the helper's
 * traffic flag, it either opens the store and closes the dialog, or starts the download through
 * the model with the AppStoreInstallUtils singleton, leaving the dialog open.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.normal.upgrademode.appstore.install.AppStoreInstallUtils;

/**
 * DESC：上报点击事件后，需要跳转应用商店时拉起商店更新，否则开始下载
 */
public final class StoreOrDownloadClickListener implements View.OnClickListener {

    public final NormalUpgradeDialogHelper dialogHelper;

    public StoreOrDownloadClickListener(NormalUpgradeDialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onClick(View view) {
        ExtendUtils.reportSingleDelayEvent("00003|165", dialogHelper.model, dialogHelper.trafficCheckEnabled);
        // Precondition: the model's update info must be non-null; createDialogBean attaches this
        // listener only in that case.
        if (dialogHelper.model.getAppupdateInfo().isJumpToStore()) {
            Logger.debug("NormalUpgradeDialogHelper", "jump to appStore");
            NormalUpgradeDialogHelper.startAppStore(dialogHelper, dialogHelper.model.getAppupdateInfo().getThParam());
            UpgradeDialogHelper.dismissDialog();
        } else {
            Logger.debug("NormalUpgradeDialogHelper", "click left button start download!");
            dialogHelper.model.download(AppStoreInstallUtils.getInstance());
        }
    }
}
