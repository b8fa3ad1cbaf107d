/*
 * Receives a SyncManager result and posts a SyncResultToastTask carrying it with runOnUiThread, so
 * the UI updates run on the main thread.
 */
package app.ime.voicesetting;

import com.vivo.ai.ime.setting.activity.SynchronousSettingActivity;

import lexicon.sync.SyncManager;

public class SyncResultCallback implements SyncManager.SyncCallback {
    public final SynchronousSettingActivity activity;

    public SyncResultCallback(SynchronousSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {
        activity.runOnUiThread(new SyncResultToastTask(this, success));
    }
}
