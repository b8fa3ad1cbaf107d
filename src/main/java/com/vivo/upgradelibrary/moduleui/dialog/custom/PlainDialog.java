/*
 * Tablet form of the custom-layout dialog: it inflates the layout named by
 * UpgradeModleBuilder.dialogLayoutXml on top of NormalPadDialog, wraps it in a TrafficUpgradeView,
 * and hides the presenter's check box along with the other views.
 */
package com.vivo.upgradelibrary.moduleui.dialog.custom;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.moduleui.dialog.normal.NormalPadDialog;
import com.vivo.upgradelibrary.moduleui.common.TrafficUpgradeView;
import com.vivo.upgradelibrary.moduleui.common.utils.DialogUtils;

public final class PlainDialog extends NormalPadDialog{
    public TrafficUpgradeView presenter;
    public CheckBox checkBox2;
    @Override
    public final View createContentView(Activity activityDialog) {
        contentView = View.inflate(activityDialog, DialogUtils.getIdByName(activityDialog, "layout", UpgradeModleBuilder.dialogLayoutXml), null);
        presenter = new TrafficUpgradeView(contentView, checkBox2);
        return contentView;
    }

    @Override
    public final void hideAllViews() {
        super.hideAllViews();
        // The presenter is set in createContentView, so hideAllViews depends on that having run
        // first.
        presenter.hideCheckBox();
    }
}
