package app.ime.voicesetting;

import app.report.callback.VoidCallback;

import com.vivo.ai.ime.setting.activity.VoiceSettingActivity;

/**
 * The download dialog's request is done: the screen may start another dialog.
 */
public class DownloadDialogDoneListener implements VoidCallback {
    public final VoiceSettingActivity activity;

    public DownloadDialogDoneListener(VoiceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone() {
        VoiceSettingActivity.setCanShowDialog(activity, true);
    }
}
