package app.ime.voicesetting;

import app.ime.permission.PermissionManager;
import app.ime.settings.SettingsManager;

import com.vivo.ai.ime.setting.activity.VoiceSettingActivity;

/**
 * Turns contact identification on once the contacts permission is granted.
 */
public class ContactIdentificationCallback implements PermissionManager.Callback {
    public final VoiceSettingActivity activity;

    public ContactIdentificationCallback(VoiceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        SettingsManager.setBoolean("contractIdentification", true);
        VoiceSettingActivity.getContractPreference(activity).setChecked(true);
    }
}
