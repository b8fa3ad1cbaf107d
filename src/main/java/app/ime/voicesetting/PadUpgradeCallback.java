/*
 * Home-key listener for the pad settings screen. On Home it asks UpgrageModleHelper to save the
 * upgrade state and stores the returned flag in the activity's sNeedRecory field; presses of the
 * recent-apps key do nothing.
 */
package app.ime.voicesetting;

import com.vivo.ai.ime.setting.activity.PadSettingsActivity;
import com.vivo.upgradelibrary.UpgrageModleHelper;

import app.setting.util.HomeWatcher;

public class PadUpgradeCallback implements HomeWatcher.OnHomePressedListener {
    public final PadSettingsActivity activity;

    public PadUpgradeCallback(PadSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHomePressed() {
        // Touches the helper's singleton holder before the static call.
        UpgrageModleHelper helper = UpgrageModleHelper.getInstance();
        activity.sNeedRecory = UpgrageModleHelper.tryToSaveUpgradeState();
    }

    @Override
    public void onRecentAppsPressed() {
    }
}
