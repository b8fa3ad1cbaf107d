/*
 * Click handler that reports a delayed statistics event and then asks the dialog helper's model to
 * install the stored path when FileStorage finds the file. When the file is missing, it shows
 * notification 8 with its dialog text instead. The upgrade dialog is dismissed either way.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.modulebridge.FileStorage;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class InstallIfExistClickListener implements View.OnClickListener {
    public final String filePath;
    public final NormalUpgradeDialogHelper dialogHelper;

    public InstallIfExistClickListener(NormalUpgradeDialogHelper normalUpgradeDialogHelper, String filePath) {
        this.dialogHelper = normalUpgradeDialogHelper;
        this.filePath = filePath;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ExtendUtils.reportSingleDelayEvent("00007|165", this.dialogHelper.model, false);
        if (FileStorage.FileStorageHolder.instance.isFileExists(this.filePath)) {
            // Unlike InstallByOrderClickListener, there is no null check here, so
            // dialogHelper.model must be non-null whenever the file exists.
            this.dialogHelper.model.installWhenFileExist(this.filePath);
        } else {
            this.dialogHelper.showNotification(this.dialogHelper.getDialogText(8), 8);
        }
        // This is reached from both branches, so the dialog is closed even when only the
        // notification was shown.
        UpgradeDialogHelper.dismissDialog();
    }
}
