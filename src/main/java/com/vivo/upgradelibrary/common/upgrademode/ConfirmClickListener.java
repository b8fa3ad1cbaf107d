/*
 * Handles the confirm button of the app-store dialog by reporting an event, telling the helper's
 * download controller to launch the app store, and then dismissing the dialog.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class ConfirmClickListener implements View.OnClickListener {
    public final UpgradeDialogHelper helper;

    public ConfirmClickListener(UpgradeDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(View v) {
        ExtendUtils.reportUpgradeEventMap("00024|165", this.helper.model, null);
        this.helper.controller.launchAppStore();
        UpgradeDialogHelper.dismissDialog();
    }
}
