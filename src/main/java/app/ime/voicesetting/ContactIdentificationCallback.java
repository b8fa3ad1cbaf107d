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
        // A cancelled or refused request calls back too, so the switch follows the permission.
        boolean ready = PermissionManager.Holder.INSTANCE.isContactsReady();
        SettingsManager.setBoolean("contractIdentification", ready);
        VoiceSettingActivity.getContractPreference(activity).setChecked(ready);
    }
}
