/*
 * Click handler for an install button that reports a delayed statistics event and then checks the
 * stored path through FileStorage. If the file exists, the dialog helper's model installs it by
 * order. If it is missing, notification 8 is shown with its dialog text. The upgrade dialog is
 * dismissed in both cases.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.modulebridge.FileStorage;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeCallback;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class InstallByOrderClickListener implements View.OnClickListener {
    public final String filePath;
    public final NormalUpgradeDialogHelper dialogHelper;

    public InstallByOrderClickListener(NormalUpgradeDialogHelper normalUpgradeDialogHelper, String filePath) {
        this.dialogHelper = normalUpgradeDialogHelper;
        this.filePath = filePath;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ExtendUtils.reportSingleDelayEvent("00007|165", this.dialogHelper.model, false);
        if (FileStorage.FileStorageHolder.instance.isFileExists(this.filePath)) {
            // The model is null-checked here, so a missing model skips the install without
            // failing. The dialog is still dismissed.
            UpgradeCallback upgradeCallback = this.dialogHelper.model;
            if (upgradeCallback != null) {
                upgradeCallback.installByorder(this.filePath);
            }
        } else {
            // The same id, 8, is used both to look up the text and to tag the notification.
            this.dialogHelper.showNotification(this.dialogHelper.getDialogText(8), 8);
        }
        // This runs after both branches, so the dialog closes whether or not an install was
        // started.
        UpgradeDialogHelper.dismissDialog();
    }
}
