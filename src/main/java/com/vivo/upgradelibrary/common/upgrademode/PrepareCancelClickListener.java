/*
 * Cancel button of the download dialog when only a cancel option is offered; it logs the click,
 * cancels the download through the model and then dismisses the dialog.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.log.Logger;

public final class PrepareCancelClickListener implements View.OnClickListener {
    public final UpgradeDialogHelper helper;

    public PrepareCancelClickListener(UpgradeDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(View v) {
        Logger.debug("UpgradeDialogHelper", "prepareDialog MIDDLE_CANCEL clicked");
        this.helper.model.cancelDownload();
        UpgradeDialogHelper.dismissDialog();
    }
}
