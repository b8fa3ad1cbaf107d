package app.ime.voicesetting;

import app.report.callback.BooleanCallback;

import com.vivo.ai.ime.setting.activity.VoiceSettingActivity;

/**
 * The version check has answered: the new-version flag shows the result and the progress dialog
 * goes.
 */
public class VersionCheckResultListener implements BooleanCallback {
    public final VoiceSettingActivity activity;

    public VersionCheckResultListener(VoiceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean result) {
        VoiceSettingActivity.postOnMainThread(activity, new NewVersionFlagCallback(activity, result));
        new DismissProgressCallback(activity).onResult(result);
    }
}
