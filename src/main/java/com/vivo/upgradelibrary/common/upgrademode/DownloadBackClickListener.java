/*
 * Lets the user move a running download to the background from the download dialog: it dismisses
 * the dialog first, then tells the model to switch the download to back.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.log.Logger;

public final class DownloadBackClickListener implements View.OnClickListener {
    public final UpgradeDialogHelper helper;

    public DownloadBackClickListener(UpgradeDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(View v) {
        Logger.debug("UpgradeDialogHelper", "showNormalDialogWhenDownload LEFT_OK clicked");
        UpgradeDialogHelper.dismissDialog();
        this.helper.model.switchDownloadToBack();
    }
}
