/*
 * Cancel button of the warning dialog from UpgradeManager.showWarningDialog: it reports the click
 * to PluginAgent, closes the warning and shows the upgrade library's dialog again without running
 * the held-back click.
 */
package app.ime.upgrade;

import android.content.DialogInterface;

import com.vivo.ai.ime.vcodeless.PluginAgent;
import com.vivo.upgradelibrary.UpgrageModleHelper;

public class CancelUpgradeListener implements DialogInterface.OnClickListener {
    public CancelUpgradeListener(UpgradeManager owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PluginAgent.onClick(this, dialog, which);
        dialog.dismiss();
        UpgrageModleHelper.getInstance().showDialog();
    }
}
