/*
 * Install button of the file-exists dialog: it reports the click, resets the notification progress
 * and dismisses the dialog, then installs the stored package if file storage still finds it, or
 * else shows a text notification built from dialog string 8 with notify id 8.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.modulebridge.FileStorage;
import com.vivo.upgradelibrary.common.upgrademode.install.UpgradeRecord;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class FileExistClickListener implements View.OnClickListener {
    public final UpgradeDialogHelper helper;

    /**
     * Path passed in from showFileExistDialog; it is checked again when clicked, so a file removed
     * after the dialog appeared falls back to the notification.
     */
    public final String fileName;

    public FileExistClickListener(UpgradeDialogHelper helper, String path) {
        this.helper = helper;
        this.fileName = path;
    }

    @Override
    public final void onClick(View v) {
        ExtendUtils.reportSingleDelayEvent("00007|165", this.helper.model, false);
        UpgradeDialogHelper.resetProgress();
        UpgradeDialogHelper.dismissDialog();
        if (FileStorage.FileStorageHolder.instance.isFileExists(this.fileName)) {
            (new UpgradeRecord(this.helper.context, this.helper.model)).installApk(fileName);
        } else {
            this.helper.showNotification(this.helper.getDialogText(8), 8);
        }

    }
}
