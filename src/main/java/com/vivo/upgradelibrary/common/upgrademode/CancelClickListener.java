/*
 * Handles the cancel button of the app-store dialog: it reports an event with the helper's model,
 * then asks the module callback to dismiss the dialog.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class CancelClickListener implements View.OnClickListener {
    public final UpgradeDialogHelper helper;

    public CancelClickListener(UpgradeDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(View v) {
        ExtendUtils.reportUpgradeEventMap("00027|165", this.helper.model, null);
        UpgradeDialogHelper.dismissDialog();
    }
}
