/*
 * Click handler for the cancel button of the forced remind-upgrade dialog, where
 * showForceRemindUpgradeDialog wires it into slot 13. It logs, reports the click through the
 * helper's model and then asks ExtendUtils to exit the application with the caller's callback.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

/**
 * 上报取消点击并退出应用
 */
public final class CancelDownloadClickListener implements View.OnClickListener {

    public final NormalUpgradeDialogHelper dialogHelper;
    public final OnExitApplicationCallback callback;

    public CancelDownloadClickListener(NormalUpgradeDialogHelper dialogHelper, OnExitApplicationCallback callback) {
        this.dialogHelper = dialogHelper;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        Logger.debug("NormalUpgradeDialogHelper", "showDialogBeforeDownload TEXTVIEW_BUTTON_RIGHT_CANCEL onClick");
        // The click is reported with trafficCheckEnabled before exiting. Unlike ExitAppClickListener,
        // scheduled tasks are not cancelled.
        ExtendUtils.reportSingleDelayEvent("00004|165", dialogHelper.model, dialogHelper.trafficCheckEnabled);
        // The exit call comes last, after the report has been issued; it takes the same false flag
        // and callback form as ExitAppClickListener.
        ExtendUtils.exitApplicationSafely(false, callback);
    }
}
