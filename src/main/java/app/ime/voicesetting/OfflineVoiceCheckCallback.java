package app.ime.voicesetting;

import app.ime.permission.PermissionManager;
import app.ime.settings.SettingsManager;

import com.vivo.ai.ime.setting.activity.VoiceSettingActivity;

/**
 * Turns offline voice on once the base permission is granted: at once when a model is installed,
 * otherwise through the model download dialog.
 */
public class OfflineVoiceCheckCallback implements PermissionManager.Callback {
    public final VoiceSettingActivity activity;

    public OfflineVoiceCheckCallback(VoiceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // A cancelled or refused request ends here too: the switch goes back to the stored value.
        if (!PermissionManager.Holder.INSTANCE.isNetworkReady()) {
            VoiceSettingActivity.refreshVoiceStateOf(activity);
            return;
        }
        if (VoiceSettingActivity.checkHasOfflineModel(activity)) {
            SettingsManager.setBoolean("useOffLineVoice", true);
            VoiceSettingActivity.refreshVoiceStateOf(activity);
        } else {
            VoiceSettingActivity.showDownloadDialog(activity);
        }
    }
}
