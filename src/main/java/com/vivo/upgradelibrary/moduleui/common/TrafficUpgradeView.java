/*
 * Wraps the traffic-upgrade check box of an upgrade dialog. Text and listener are applied only for
 * type 8, the box can be hidden, and syncTrafficState passes its checked state to the upgrade
 * manager held by ModuleBridgeManager.
 */
package com.vivo.upgradelibrary.moduleui.common;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;

public final class TrafficUpgradeView {

    public View view;
    public CheckBox checkBox;

    public TrafficUpgradeView(View view, CheckBox checkBox) {
        this.view = view;
        this.checkBox = checkBox;
    }

    public final void syncTrafficState() {
        if (this.view != null) {
            // When a view is set, the box is looked up again and replaces the constructor's one,
            // becoming null if the id is absent.
            this.checkBox = (CheckBox) this.view.findViewById(R.id.vivo_upgrade_traffic_upgrade);
        }
        if (this.checkBox == null) {
            return;
        }
        if (ModuleBridgeManager.ModuleBridgeHolder.instance.getUpgradeManager() != null) {
            ModuleBridgeManager.ModuleBridgeHolder.instance.getUpgradeManager().setTrafficUpgradeCheckState(this.checkBox.isChecked());
        }
    }

    public final void hideCheckBox() {
        if (this.checkBox != null) {
            this.checkBox.setVisibility(View.GONE);
        }
    }

    public final void setCheckedListener(int type,
                                         CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        // Any other type leaves the listener unset.
        if (type == 8) {
            if (this.checkBox != null) {
                this.checkBox.setOnCheckedChangeListener(checkedChangeListener);
            }
        }
    }

    public final void setCheckText(int type, String string) {
        if (type == 8) {
            if (this.checkBox != null) {
                this.checkBox.setText(string);
                // Setting text also reveals a box hidden by hideCheckBox.
                this.checkBox.setVisibility(View.VISIBLE);
            }
        }
    }
}
