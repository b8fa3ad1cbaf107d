/*
 * Receives a SyncManager result and posts a SyncClearResultToastTask carrying it with
 * runOnUiThread, so the dialog and toast work runs on the UI thread whichever thread reports.
 */
package app.ime.voicesetting;

import com.vivo.ai.ime.setting.activity.SynchronousSettingActivity;

import lexicon.sync.SyncManager;

public class SyncClearCallback implements SyncManager.SyncCallback {
    public final SynchronousSettingActivity activity;

    public SyncClearCallback(SynchronousSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {
        activity.runOnUiThread(new SyncClearResultToastTask(this, success));
    }
}
