/*
 * Runs on the UI thread for a SyncClearCallback. It dismisses the synchronization screen's
 * progress dialog, then shows a toast with the clear-success or clear-failed string chosen by the
 * success flag, using the context obtained from the activity.
 */
package app.ime.voicesetting;

import com.vivo.ai.ime.setting.R;
import com.vivo.ai.ime.setting.activity.SynchronousSettingActivity;

import app.util3.ToastUtils;

public class SyncClearResultToastTask implements Runnable {
    public final SyncClearCallback owner;
    public final boolean success;

    public SyncClearResultToastTask(SyncClearCallback owner, boolean success) {
        this.owner = owner;
        this.success = success;
    }

    @Override
    public void run() {
        // The progress dialog is dismissed before the toast, so the result is not shown while the
        // dialog is still up.
        SynchronousSettingActivity.dismissProgressDialog(owner.activity);
        ToastUtils.showTextToast(
                SynchronousSettingActivity.getContext(owner.activity),
                SynchronousSettingActivity.getContext(owner.activity)
                        .getString(success ? R.string.synchronous_clear_success : R.string.synchronous_clear_failed),
                0);
    }
}
