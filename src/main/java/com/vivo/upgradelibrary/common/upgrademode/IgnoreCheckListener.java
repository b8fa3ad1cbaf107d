/*
 * Persists the remind dialog's ignore check box into shared preferences as an ignore window
 * measured in days.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.widget.CompoundButton;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.prefs.PrefsHelper;

public final class IgnoreCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final UpgradeDialogHelper helper;

    public IgnoreCheckListener(UpgradeDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton view, boolean isChecked) {
        if (isChecked) {
            // Checking stores the configured ignore-day count with the current time as the start
            // of the window, so the window runs from the moment of the tick.
            PrefsHelper.SharedPrefsHolder.sInstance.putInt("vivo_upgrade_pref_normal_mode_ignore_by_days", UpgradeModleBuilder.ignoreDays);
            PrefsHelper.SharedPrefsHolder.sInstance.putLong("vivo_upgrade_pref_normal_mode_ignore_start_time", System.currentTimeMillis());
            Logger.debug("UpgradeDialogHelper", "onCheckedChanged ignore days:" + UpgradeModleBuilder.ignoreDays);
        } else {
            // Unchecking stores -1 as the day count and writes the current time under a separate
            // last-used key, leaving the previous start time in place.
            PrefsHelper.SharedPrefsHolder.sInstance.putInt("vivo_upgrade_pref_normal_mode_ignore_by_days", -1);
            PrefsHelper.SharedPrefsHolder.sInstance.putLong("vivo_upgrade_pref_normal_mode_lastest_used_time", System.currentTimeMillis());
        }
    }
}
