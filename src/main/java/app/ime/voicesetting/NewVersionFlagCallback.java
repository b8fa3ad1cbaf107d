package app.ime.voicesetting;

import app.report.callback.BooleanCallback;

import com.vivo.ai.ime.setting.activity.VoiceSettingActivity;

/**
 * Answer of the new-version check: shows or hides the version row's new-version flag on the main
 * thread.
 */
public class NewVersionFlagCallback implements BooleanCallback, Runnable {
    public final VoiceSettingActivity activity;
    private boolean hasNewVersion;

    public NewVersionFlagCallback(VoiceSettingActivity activity) {
        this.activity = activity;
    }

    public NewVersionFlagCallback(VoiceSettingActivity activity, boolean hasNewVersion) {
        this.activity = activity;
        this.hasNewVersion = hasNewVersion;
    }

    @Override
    public void onResult(boolean result) {
        VoiceSettingActivity.postOnMainThread(activity, new NewVersionFlagCallback(activity, result));
    }

    @Override
    public void run() {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            VoiceSettingActivity.getUpgradePreference(activity).updateFlagVisibility(hasNewVersion);
        }
    }
}
