/*
 * Permission callback that sets the experience-plan switch on the about-settings activity from
 * current conditions. When both the network-ready check and the SMS feature check pass, the switch
 * is checked, saved and a clear is requested; otherwise the switch is only unchecked and the saved
 * setting is left alone.
 */
package app.ime.voicesetting;

import com.vivo.ai.ime.setting.activity.AboutSettingActivity;

import app.ime.permission.PermissionManager;
import module.api.DownloadModule;
import module.api.UploadModule;
import app.cloud.service.DataClearService;
import app.ime.settings.SettingsManager;

public class AboutExperiencePlanTask implements PermissionManager.Callback {
    public final AboutSettingActivity activity;

    public AboutExperiencePlanTask(AboutSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        // Returns early once the activity is finishing or destroyed, so the preference is never
        // touched on a closing screen.
        if (activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }
        if (PermissionManager.Holder.INSTANCE.isNetworkReady() &&
                PermissionManager.Holder.INSTANCE.isSmsFeature()) {
            AboutSettingActivity.getExperiencePlanPreference(activity).setChecked(true);
            // Saves the choice under the experiencePlan key, then asks the upload provider, cast
            // to DataClearService, to clear by the ordinal of the MEMORY sync source with a null
            // second argument.
            SettingsManager.setBoolean(
                    "experiencePlan",
                    true);
            ((DataClearService) UploadModule.Companion.getProvider())
                    .clearByType(DownloadModule.SyncSource.MEMORY.ordinal(), null);
        } else {
            AboutSettingActivity.getExperiencePlanPreference(activity).setChecked(false);
        }
    }
}
