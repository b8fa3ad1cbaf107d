/*
 * Guide button of the upgrade dialogs, added by applyVCardGuide; it only forwards the click to the
 * helper's onGuideClicked hook.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.view.View;

public final class VCardGuideClickListener implements View.OnClickListener {

    public final UpgradeDialogHelper helper;

    public VCardGuideClickListener(UpgradeDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(View v) {
        this.helper.onGuideClicked();
    }
}
