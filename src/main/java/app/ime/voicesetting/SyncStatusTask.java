/*
 * Permission callback for the synchronization screen. While the activity is alive and the network
 * reports ready, it starts login for a signed-out user. For a signed-in user it refreshes the
 * preferences and then triggers the recovery dialog. If the network is not ready, it does nothing.
 */
package app.ime.voicesetting;

import com.vivo.ai.ime.setting.activity.SynchronousSettingActivity;

import app.ime.permission.PermissionManager;

public class SyncStatusTask implements PermissionManager.Callback {
    public final SynchronousSettingActivity activity;

    public SyncStatusTask(SynchronousSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        if (activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }
        if (PermissionManager.Holder.INSTANCE.isNetworkReady()) {
            if (!SynchronousSettingActivity.getLoginHelper(activity).isLogin()) {
                SynchronousSettingActivity.triggerLogin(activity);
            } else {
                SynchronousSettingActivity.triggerPreferenceRefresh(activity);
                SynchronousSettingActivity.triggerRecoveryDialog(activity);
            }
        }
    }
}
