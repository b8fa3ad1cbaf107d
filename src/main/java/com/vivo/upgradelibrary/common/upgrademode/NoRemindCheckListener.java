/*
 * Saves the app-store dialog's no-remind check box state to preferences on every change, whether
 * or not the change is also reported.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.widget.CompoundButton;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.prefs.PrefsHelper;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class NoRemindCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final UpgradeDialogHelper helper;

    public NoRemindCheckListener(UpgradeDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton view, boolean isChecked) {
        PrefsHelper.SharedPrefsHolder.sInstance.putBoolean("vivo_upgrade_pref_normal_mode_no_remind", isChecked);
        // At most five toggles are reported per showing: showAppStoreDialog sets reportCount to 0
        // and each report adds one, so a sixth toggle is saved but not reported.
        if (this.helper.reportCount < 5) {
            ExtendUtils.reportDialogEvent("00026|165", this.helper.model, isChecked, null, -1);
            UpgradeDialogHelper.incrementReportCount(this.helper);
            Logger.debug("UpgradeDialogHelper", "appStore mReportCount" + this.helper.reportCount);
        }
    }
}
