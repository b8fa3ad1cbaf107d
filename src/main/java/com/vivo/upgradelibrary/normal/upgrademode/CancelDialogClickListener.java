/*
 * Click handler that reports the cancel click for the helper's model, with the traffic flag passed
 * as false, and then closes the shared upgrade dialog.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

/**
 * <p/>
 * 功能描述: 上报取消点击并关闭弹窗
 */
public final class CancelDialogClickListener implements View.OnClickListener {

    public final NormalUpgradeDialogHelper dialogHelper;

    public CancelDialogClickListener(NormalUpgradeDialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onClick(View view) {
        // The report is issued before the dismiss; onDialogEvent attaches this listener to slot 13
        // of the install dialog.
        ExtendUtils.reportSingleDelayEvent("00009|165",
                dialogHelper.model, false);
        UpgradeDialogHelper.dismissDialog();
    }
}
