/*
 * Cancel button of the dialog shown when a downloaded package already exists; it reports a delayed
 * event with the traffic flag false, then dismisses the dialog.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class FileExistCancelClickListener implements View.OnClickListener {
    public final UpgradeDialogHelper helper;

    public FileExistCancelClickListener(UpgradeDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(View v) {
        ExtendUtils.reportSingleDelayEvent("00009|165", this.helper.model, false);
        UpgradeDialogHelper.dismissDialog();
    }
}
