/*
 * Click handler that exits the application by calling ExtendUtils.exitApplicationSafely with false
 * and the exit callback given at construction.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class ExitClickListener implements View.OnClickListener {
    public final OnExitApplicationCallback exitCallback;
    public final NormalUpgradeDialogHelper dialogHelper;

    public ExitClickListener(NormalUpgradeDialogHelper normalUpgradeDialogHelper, OnExitApplicationCallback onExitApplicationCallback) {
        this.dialogHelper = normalUpgradeDialogHelper;
        this.exitCallback = onExitApplicationCallback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // onClick ignores the clicked view and the stored dialog helper. The callback is passed
        // through as supplied.
        ExtendUtils.exitApplicationSafely(false, this.exitCallback);
    }
}
