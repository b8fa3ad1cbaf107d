package app.ime.voicesetting;

import com.vivo.ai.ime.setting.activity.VoiceSettingActivity;
import com.vivo.ai.ime.setting.upgrade.VoiceUpgradePreference;

/**
 * A tap on the offline voice version row checks for a newer model.
 */
public class VoiceUpgradeListener implements VoiceUpgradePreference.VoiceUpgradeClickListener {
    public final VoiceSettingActivity activity;

    public VoiceUpgradeListener(VoiceSettingActivity activity) {
        this.activity = activity;
    }

    public void onUpgradeClick() {
        VoiceSettingActivity.checkForUpdate(activity);
    }
}
