/*
 * Click handler that first reports a delayed statistics event for the dialog helper's model, then
 * exits the application through ExtendUtils.exitApplicationSafely with the callback given at
 * construction.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class ExitStatClickListener implements View.OnClickListener {
    public final OnExitApplicationCallback exitCallback;
    public final NormalUpgradeDialogHelper dialogHelper;

    public ExitStatClickListener(NormalUpgradeDialogHelper normalUpgradeDialogHelper, OnExitApplicationCallback onExitApplicationCallback) {
        this.dialogHelper = normalUpgradeDialogHelper;
        this.exitCallback = onExitApplicationCallback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Reporting comes before the exit call, so the event is handed off while the app is still
        // running. This reads dialogHelper.model, so the helper must be set when the click
        // arrives.
        ExtendUtils.reportSingleDelayEvent("00010|165", this.dialogHelper.model, false);
        ExtendUtils.exitApplicationSafely(false, this.exitCallback);
    }
}
