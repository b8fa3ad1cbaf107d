/*
 * Hooks the upgrade library's button clicks: for button type 0 while the connection type reads 1,
 * it hides the library dialog, asks UpgradeManager for a warning dialog and returns false; every
 * other case returns true.
 */
package app.ime.upgrade;

import android.view.View;

import com.vivo.ai.ime.setting.ModuleApp;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;

import java.util.Map;

import app.network.NetworkUtils;

public class UpgradeButtonListener implements OnUpgradeButtonOnClickListener {
    public final UpgradeManager owner;

    public UpgradeButtonListener(UpgradeManager owner) {
        this.owner = owner;
    }

    @Override // com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener
    public boolean onUpgradeButtonOnClick(int upType, int buttonType, View rootView, View.OnClickListener listener, Map<Integer, View.OnClickListener> map) {
        if (buttonType != 0 || NetworkUtils.getConnectionType(ModuleApp.Companion.requireApp(), null) != 1) {
            return true;
        }
        UpgrageModleHelper.getInstance().hideDialog();
        // The library's own click listener and root view are passed on, so the warning's confirm
        // button can run the original click later.
        this.owner.showWarningDialog(listener, rootView);
        return false;
    }
}
