/*
 * Forwards the dialog's traffic-upgrade check box state to the helper's model each time it
 * changes.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.widget.CompoundButton;

import com.vivo.upgradelibrary.common.log.Logger;

public final class TrafficCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final UpgradeDialogHelper helper;

    public TrafficCheckListener(UpgradeDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton view, boolean isChecked) {
        Logger.debug("UpgradeDialogHelper", "onCheckedChanged " + isChecked);
        // With a null model the toggle is only logged and no state is stored.
        if (this.helper.model != null) {
            this.helper.model.setTrafficUpgradeCheckState(isChecked);
        }

    }
}
