/*
 * Installed by UpgradeManager.queryUpgrade before each query; answers false for every response
 * code it receives.
 */
package app.ime.upgrade;

import com.vivo.upgradelibrary.common.interfaces.ToastListener;

public class ToastSuppressListener implements ToastListener {
    public ToastSuppressListener(UpgradeManager owner) {
    }

    @Override // com.vivo.upgradelibrary.common.interfaces.ToastListener
    public boolean onShowToast(int respCode) {
        return false;
    }
}
