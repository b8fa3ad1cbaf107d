/*
 * Voice service callback for the voice setting activity: both events move to the main thread
 * through VoiceSettingActivity.postOnMainThread, a refresh as DelayedRefreshTask and a download
 * failure as OfflineVoiceCheckTask.
 */
package app.ime.voicesetting;

import app.voice.service.VoiceService.VoiceCallback;

import com.vivo.ai.ime.setting.activity.VoiceSettingActivity;

public class VoiceSettingCallback implements VoiceCallback {
    public final VoiceSettingActivity activity;

    public VoiceSettingCallback(VoiceSettingActivity activity) {
        this.activity = activity;
    }

    @Override // app.voice.service.VoiceService.VoiceCallback
    public void scheduleRefresh() {
        VoiceSettingActivity.postOnMainThread(this.activity, new DelayedRefreshTask(this));
    }

    @Override // app.voice.service.VoiceService.VoiceCallback
    public void scheduleDownloadFailed() {
        VoiceSettingActivity.postOnMainThread(this.activity, new OfflineVoiceCheckTask(this));
    }
}
