/*
 * Builds the phone dialog from the custom layout named by UpgradeModleBuilder.dialogLayoutXml
 * instead of the default one, and adds a TrafficUpgradeView on top of the NormalDialog behaviour.
 * Each override first runs the NormalDialog step and then repeats it on the presenter, so checked
 * listeners, text, binding and hiding reach both.
 */
package com.vivo.upgradelibrary.moduleui.dialog.custom;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.moduleui.dialog.normal.NormalDialog;
import com.vivo.upgradelibrary.moduleui.common.TrafficUpgradeView;
import com.vivo.upgradelibrary.moduleui.common.utils.DialogUtils;

public final class CheckBoxDialog extends NormalDialog {
    public CheckBox checkBox;
    public TrafficUpgradeView presenter;

    @Override
    public final void setCheckedListener(Integer buttonId, CompoundButton.OnCheckedChangeListener listener) {
        super.setCheckedListener(buttonId, listener);
        presenter.setCheckedListener(buttonId, listener);
    }

    @Override
    public final void bindViews() {
        super.bindViews();
        presenter.syncTrafficState();
    }

    @Override
    public final void hideAllViews() {
        super.hideAllViews();
        presenter.hideCheckBox();
    }

    @Override
    public final void setViewText(Integer buttonId, String string) {
        super.setViewText(buttonId, string);
        presenter.setCheckText(buttonId, string);
    }

    @Override
    public final View createContentView(Activity activityDialog) {
        contentView = View.inflate(activityDialog, DialogUtils.getIdByName(activityDialog, "layout", UpgradeModleBuilder.dialogLayoutXml), null);
        // The presenter exists only after this method runs, so the other overrides, which all use
        // it, must not be called before the content view is created.
        presenter = new TrafficUpgradeView(contentView, checkBox);
        return contentView;
    }
}
