/*
 * Cancel button of the download dialog when a back button is also offered; it cancels the download
 * through the model before dismissing, the reverse of the back button's order.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.log.Logger;

public final class DownloadCancelClickListener implements View.OnClickListener {
    public final UpgradeDialogHelper helper;

    public DownloadCancelClickListener(UpgradeDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(View v) {
        Logger.debug("UpgradeDialogHelper", "showNormalDialogWhenDownload RIGHT_CANCEL clicked");
        this.helper.model.cancelDownload();
        UpgradeDialogHelper.dismissDialog();
    }
}
