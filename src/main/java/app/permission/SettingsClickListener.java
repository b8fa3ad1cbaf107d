/*
 * Dialog click handler that, on the positive button, opens the system app-details settings page
 * for the activity's own package; other buttons do nothing beyond the PluginAgent report.
 */
package app.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.vivo.ai.ime.vcodeless.PluginAgent;

public final class SettingsClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public SettingsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Reports every click to PluginAgent before the button check.
        PluginAgent.onClick(this, dialogInterface, which);
        // Positive button opens this app's details page in system settings.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            String packageName = activity.getPackageName();
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                    Uri.fromParts("package", packageName, null));
            // NEW_TASK starts the settings screen in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }
}
