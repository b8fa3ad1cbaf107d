package app.ime.voicesetting;

import app.report.callback.BooleanCallback;

import com.vivo.ai.ime.setting.activity.VoiceSettingActivity;

/**
 * The model download or check has answered: the progress dialog goes on the main thread.
 */
public class DismissProgressCallback implements BooleanCallback {
    public final VoiceSettingActivity activity;

    public DismissProgressCallback(VoiceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean result) {
        VoiceSettingActivity.postOnMainThread(activity, new DismissProgressTask(this));
    }
}
