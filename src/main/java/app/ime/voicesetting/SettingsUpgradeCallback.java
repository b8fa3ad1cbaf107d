/*
 * Home-key listener for the settings screen. On Home it asks UpgrageModleHelper to save the
 * upgrade state and passes the returned flag to the activity through setSNeedRecory; presses of
 * the recent-apps key do nothing.
 */
package app.ime.voicesetting;

import com.vivo.ai.ime.setting.activity.SettingsActivity;
import com.vivo.upgradelibrary.UpgrageModleHelper;

import app.setting.util.HomeWatcher;

public class SettingsUpgradeCallback implements HomeWatcher.OnHomePressedListener {
    public final SettingsActivity activity;

    public SettingsUpgradeCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHomePressed() {
        // Touches the helper's singleton holder before the static call.
        UpgrageModleHelper helper = UpgrageModleHelper.getInstance();
        activity.setSNeedRecory(UpgrageModleHelper.tryToSaveUpgradeState());
    }

    @Override
    public void onRecentAppsPressed() {
    }
}
