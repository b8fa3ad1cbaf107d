/*
 * Runs on the UI thread for a SyncResultCallback. It dismisses the progress dialog, shows a toast
 * with the sync-success or sync-failed string chosen by the success flag, then refreshes the
 * last-sync display on the synchronization activity.
 */
package app.ime.voicesetting;

import com.vivo.ai.ime.setting.R;
import com.vivo.ai.ime.setting.activity.SynchronousSettingActivity;

import app.util3.ToastUtils;

public class SyncResultToastTask implements Runnable {
    public final SyncResultCallback owner;
    public final boolean success;

    public SyncResultToastTask(SyncResultCallback owner, boolean success) {
        this.owner = owner;
        this.success = success;
    }

    @Override
    public void run() {
        SynchronousSettingActivity.dismissProgressDialog(owner.activity);
        ToastUtils.showTextToast(
                SynchronousSettingActivity.getContext(owner.activity),
                SynchronousSettingActivity.getContext(owner.activity)
                        .getString(success ? R.string.synchronous_success : R.string.synchronous_failed),
                0);
        // The refresh runs after the toast for both success and failure.
        SynchronousSettingActivity.triggerLastSyncRefresh(owner.activity);
    }
}
