/*
 * Runs when the permission request succeeds and starts an upgrade check for the preference,
 * passing on isManual, but only while the host screen is still alive and the network is ready.
 */
package app.ime.upgrade;

import android.app.Activity;
import android.content.Context;

import app.ime.permission.PermissionManager;

import com.vivo.ai.ime.setting.upgrade.UpgradePreference;

public class UpgradeGrantedCallback implements PermissionManager.Callback {
    public final UpgradePreference preference;
    public final boolean isManual;

    public UpgradeGrantedCallback(UpgradePreference upgradePreference, boolean isManual) {
        preference = upgradePreference;
        this.isManual = isManual;
    }

    @Override
    public void onGranted() {
        Context context = preference.getContext();
        // Only an Activity context can be checked for finishing or destroyed; any other context
        // goes straight to the network test.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }

        if (PermissionManager.Holder.INSTANCE.isNetworkReady()) {
            UpgradePreference.startUpgradeCheck(preference, isManual);
        }
    }
}
