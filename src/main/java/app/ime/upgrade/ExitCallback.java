/*
 * Exit-application callback that UpgradeManager hands to the upgrade library; its handler takes no
 * action and the owner is not kept.
 */
package app.ime.upgrade;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;

public class ExitCallback implements OnExitApplicationCallback {
    public ExitCallback(UpgradeManager owner) {
    }

    @Override // com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback
    public void onExitApplication() {
    }
}
