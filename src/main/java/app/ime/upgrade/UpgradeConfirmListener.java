/*
 * Confirm button of the warning dialog from UpgradeManager.showWarningDialog; it carries the
 * upgrade library's click listener and view for a click that was held back.
 */
package app.ime.upgrade;

import android.content.DialogInterface;
import android.view.View;

import com.vivo.ai.ime.vcodeless.PluginAgent;
import com.vivo.upgradelibrary.UpgrageModleHelper;

public class UpgradeConfirmListener implements DialogInterface.OnClickListener {
    public final View.OnClickListener listener;
    public final View view;

    public UpgradeConfirmListener(UpgradeManager owner, View.OnClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PluginAgent.onClick(this, dialog, which);
        // The held-back click runs first, then the warning closes and the library dialog hidden by
        // UpgradeButtonListener is shown again.
        this.listener.onClick(this.view);
        dialog.dismiss();
        UpgrageModleHelper.getInstance().showDialog();
    }
}
