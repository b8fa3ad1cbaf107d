/*
 * Click handler that only closes the shared upgrade dialog through the static dismissDialog and
 * reports nothing, unlike CancelDialogClickListener; createDialogBean puts it in slot 13.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;

/**
 * <p/>
 * 功能描述: 关闭弹窗
 */
public final class DismissDialogClickListener implements View.OnClickListener {

    public final NormalUpgradeDialogHelper dialogHelper;

    public  DismissDialogClickListener(NormalUpgradeDialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onClick(View view) {
        UpgradeDialogHelper.dismissDialog();
    }
}
