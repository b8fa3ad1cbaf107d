/*
 * Click handler that closes the shared upgrade dialog and reports nothing; createDialogBean
 * attaches it to slot 12 with proxy index 4, and showForceDownloadDialog replaces it there with
 * ExitAppClickListener.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;

/**
 * <p/>
 * 功能描述: 关闭弹窗
 */
public final class FinishDialogClickListener implements View.OnClickListener {

    public final NormalUpgradeDialogHelper dialogHelper;

    public FinishDialogClickListener(NormalUpgradeDialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onClick(View view) {
        UpgradeDialogHelper.dismissDialog();
    }
}
