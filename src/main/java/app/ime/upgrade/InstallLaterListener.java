/*
 * Install-later button of the dialog shown when the APK download ends: after reporting the click
 * to PluginAgent and dismissing the dialog, it asks the shared InstallTools to install when the
 * app exits.
 */
package app.ime.upgrade;

import android.content.DialogInterface;

import com.vivo.ai.ime.vcodeless.PluginAgent;
import com.vivo.upgradelibrary.upmode.InstallTools;

public class InstallLaterListener implements DialogInterface.OnClickListener {
    public final InstallTools installTools;

    public InstallLaterListener(UpgradeInstallHandler owner, InstallTools installTools) {
        this.installTools = installTools;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PluginAgent.onClick(this, dialog, which);
        dialog.dismiss();
        this.installTools.installOnAppExit();
    }
}
