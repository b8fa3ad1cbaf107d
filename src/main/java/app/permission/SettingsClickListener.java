package app.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.vivo.ai.ime.vcodeless.PluginAgent;

/**
 * Only the positive button acts. Every other button gets only the PluginAgent call.
 */
public final class SettingsClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public SettingsClickListener(Activity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // PluginAgent sees every click, including the ones ignored below.
        PluginAgent.onClick(this, dialogInterface, i);
        // Positive button opens this app's details page in system settings.
        if (i == -1) {
            Activity activity2 = this.activity;
            String packageName = activity2.getPackageName();
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                    Uri.fromParts("package", packageName, null));
            intent.setFlags(268435456);
            activity2.startActivity(intent);
        }
    }
}
