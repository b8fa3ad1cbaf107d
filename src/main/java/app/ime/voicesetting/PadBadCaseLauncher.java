/*
 * Permission callback for the pad settings screen that opens the HTML bad-case activity once
 * access is granted, but only while the activity is neither finishing nor destroyed and reports
 * network permission.
 */
package app.ime.voicesetting;

import com.vivo.ai.ime.setting.activity.PadSettingsActivity;

import app.ime.permission.PermissionManager;

public class PadBadCaseLauncher implements PermissionManager.Callback {
    public final PadSettingsActivity activity;

    public PadBadCaseLauncher(PadSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        if (!activity.isFinishing()
                && !activity.isDestroyed()
                && activity.hasNetPermission()) {
            activity.startHtmlBadCaseActivity();
        }
    }
}
