/*
 * Re-allows dialogs on the voice setting activity, then closes its download progress dialog if one
 * is showing.
 */
package app.ime.voicesetting;

import android.app.ProgressDialog;

import com.vivo.ai.ime.setting.activity.VoiceSettingActivity;

public class DismissProgressTask implements Runnable {
    public final DismissProgressCallback host;

    public DismissProgressTask(DismissProgressCallback host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Set before the checks, so the flag turns true even when the activity is finishing or
        // destroyed or no dialog is showing.
        VoiceSettingActivity.setCanShowDialog(this.host.activity, true);
        if (!this.host.activity.isFinishing() && !this.host.activity.isDestroyed() && VoiceSettingActivity.getDownloadProgressDialog(this.host.activity) != null && VoiceSettingActivity.getDownloadProgressDialog(this.host.activity).isShowing()) {
            VoiceSettingActivity.getDownloadProgressDialog(this.host.activity).dismiss();
            // The stored dialog is cleared after dismissing, so a later run finds null and skips.
            VoiceSettingActivity.setDownloadProgressDialog(this.host.activity, (ProgressDialog) null);
        }
    }
}
