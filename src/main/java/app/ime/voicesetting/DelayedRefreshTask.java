/*
 * Main-thread step posted by VoiceSettingCallback.scheduleRefresh: if the activity is neither
 * finishing nor destroyed, it refreshes the voice state and then starts the upgrade preference's
 * check with false.
 */
package app.ime.voicesetting;

import com.vivo.ai.ime.setting.activity.VoiceSettingActivity;

public class DelayedRefreshTask implements Runnable {
    public final VoiceSettingCallback owner;

    public DelayedRefreshTask(VoiceSettingCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!this.owner.activity.isFinishing() && !this.owner.activity.isDestroyed()) {
            VoiceSettingActivity.refreshVoiceStateOf(this.owner.activity);
            VoiceSettingActivity.getUpgradePreference(this.owner.activity).startUpgradeCheck(false);
        }
    }
}
