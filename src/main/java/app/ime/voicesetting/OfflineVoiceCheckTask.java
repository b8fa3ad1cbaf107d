/*
 * Marks the owner's voice-setting activity as download-failed, then, if the activity is still
 * alive, switches offline voice off when the offline service reports no installed version and
 * refreshes the voice state display.
 */
package app.ime.voicesetting;

import com.vivo.ai.ime.setting.activity.VoiceSettingActivity;

import app.voice.service.VoiceService;
import app.ime.settings.SettingsManager;
import app.voice.present.VoiceOfflineServiceImpl;

public class OfflineVoiceCheckTask implements Runnable {
    public final VoiceSettingCallback owner;

    public OfflineVoiceCheckTask(VoiceSettingCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The failed flag is set before the lifecycle checks, so it is recorded even when the
        // activity is finishing or destroyed.
        VoiceSettingActivity.setDownloadFailed(owner.activity, true);
        if (owner.activity.isFinishing()) {
            return;
        }
        if (owner.activity.isDestroyed()) {
            return;
        }
        // A current version code of 0 or below turns useOffLineVoice off; a positive code leaves
        // the setting as it was.
        if (((VoiceOfflineServiceImpl) VoiceService.getService()).getCurrentVersionCode() <= 0) {
            SettingsManager.setBoolean("useOffLineVoice", false);
        }
        VoiceSettingActivity.refreshVoiceStateOf(owner.activity);
    }
}
