/*
 * Click handler for slot 12 of the forced download dialog: it asks the TaskScheduler singleton to
 * cancel all its tasks, then exits the application with the caller's callback, without reporting
 * the click.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.upgrademode.download.TaskScheduler;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

/**
 * <p/>
 * 功能描述: 取消任务并退出应用
 */
public final class ExitAppClickListener implements View.OnClickListener {

    public final OnExitApplicationCallback callback;
    public final NormalUpgradeDialogHelper DialogHelper;

    public ExitAppClickListener(NormalUpgradeDialogHelper dialogHelper,
            OnExitApplicationCallback callback) {
        this.DialogHelper = dialogHelper;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Cancellation is requested before the exit call, so the scheduler is told to stop its
        // work before the application begins to close.
        TaskScheduler.getInstance().cancelAll();
        ExtendUtils.exitApplicationSafely(false, callback);
    }
}
