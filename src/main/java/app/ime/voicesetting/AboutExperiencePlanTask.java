package app.ime.voicesetting;

import com.vivo.ai.ime.setting.activity.AboutSettingActivity;

import app.ime.permission.PermissionManager;
import app.ime.core.lib.module.api.upload.UploadInfo;
import app.ime.core.lib.module.api.upload.UploadManager;
import app.cloud.service.DataClearService;
import app.ime.settings.SettingsManager;

public class AboutExperiencePlanTask implements PermissionManager.Callback {
    public final AboutSettingActivity activity;

    public AboutExperiencePlanTask(AboutSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        // A closing activity leaves both the preference and the stored setting untouched.
        if (activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }
        // Needs both network readiness and isSmsFeature. On failure only the checkbox is
        // unchecked, and "experiencePlan" keeps its stored value.
        if (PermissionManager.Holder.instance.isNetworkReady() &&
                PermissionManager.Holder.instance.isSmsFeature()) {
            AboutSettingActivity.getExperiencePlanPreference(activity).setChecked(true);
            SettingsManager.setBoolean(
                    "experiencePlan",
                    true);
            ((DataClearService) UploadManager.provider.get())
                    .clearByType(UploadInfo.DataType.MEMORY.ordinal(), null);
        } else {
            AboutSettingActivity.getExperiencePlanPreference(activity).setChecked(false);
        }
    }
}
