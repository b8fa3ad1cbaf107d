/*
 * Turns offline voice on for the owner's voice-setting activity: it saves useOffLineVoice as true,
 * hides the upgrade preference's flag and refreshes the voice state.
 */
package app.ime.voicesetting;

import com.vivo.ai.ime.setting.activity.VoiceSettingActivity;

import app.ime.settings.SettingsManager;

public class OfflineVoiceEnableTask implements Runnable {
    public final VoiceSettingCallback owner;

    public OfflineVoiceEnableTask(VoiceSettingCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Either lifecycle check returns before anything is written, so a closing screen leaves
        // useOffLineVoice unchanged.
        if (owner.activity.isFinishing()) {
            return;
        }
        if (owner.activity.isDestroyed()) {
            return;
        }
        SettingsManager.setBoolean("useOffLineVoice", true);
        VoiceSettingActivity.getUpgradePreference(owner.activity).updateFlagVisibility(false);
        VoiceSettingActivity.refreshVoiceStateOf(owner.activity);
    }
}
