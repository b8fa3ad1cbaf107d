/*
 * Default-layout phone dialog with traffic-upgrade handling: it reuses the view inflated by
 * NormalDialog, wraps it in a TrafficUpgradeView, and after each NormalDialog step forwards
 * binding, checked listeners and text to that presenter.
 */
package com.vivo.upgradelibrary.moduleui.dialog.normal;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.vivo.upgradelibrary.moduleui.common.TrafficUpgradeView;

public final class CheckBoxNormalDialog extends NormalDialog {
    public CheckBox checkBox;
    public TrafficUpgradeView presenter;

    @Override
    public final View createContentView(Activity activityDialog) {
        View view = super.createContentView(activityDialog);
        // The presenter is built over the view the superclass just inflated. bindViews,
        // setCheckedListener and setViewText all rely on it, so createContentView must run first.
        presenter = new TrafficUpgradeView(view, checkBox);
        return view;
    }

    @Override
    public final void bindViews() {
        super.bindViews();
        presenter.syncTrafficState();
    }

    @Override
    public final void setCheckedListener(Integer buttonId, CompoundButton.OnCheckedChangeListener listener) {
        super.setCheckedListener(buttonId, listener);
        presenter.setCheckedListener(buttonId, listener);
    }

    @Override
    public final void setViewText(Integer buttonId, String string) {
        super.setViewText(buttonId, string);
        presenter.setCheckText(buttonId, string);
    }
}
