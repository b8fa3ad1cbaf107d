package app.ime.voicesetting;

import app.report.callback.VoidCallback;

import com.vivo.ai.ime.setting.activity.VoiceSettingActivity;

/**
 * The version check's request is done: its progress dialog goes, as when the check answers.
 */
public class VersionCheckDoneListener implements VoidCallback {
    public final VoiceSettingActivity activity;

    public VersionCheckDoneListener(VoiceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone() {
        new DismissProgressCallback(activity).onResult(false);
    }
}
