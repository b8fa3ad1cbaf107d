/*
 * Implements UpgradeManager.UpgradeCallback and keeps the UpgradePreference it was built with,
 * overriding no methods itself.
 */
package app.ime.upgrade;

import com.vivo.ai.ime.setting.upgrade.UpgradePreference;

public class PreferenceUpgradeCallback implements UpgradeManager.UpgradeCallback {
    public final UpgradePreference preference;

    public PreferenceUpgradeCallback(UpgradePreference upgradePreference) {
        preference = upgradePreference;
    }
}
