/*
 * Update button of the remind dialog: it reports the click together with the helper's traffic
 * flag, dismisses the dialog and starts the download through the controller.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.prefs.PrefsHelper;
import com.vivo.upgradelibrary.common.modulebridge.ModuleFlags;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class UpdateClickListener implements View.OnClickListener {
    public final UpgradeDialogHelper helper;

    public UpdateClickListener(UpgradeDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(View v) {
        // When isOs11Supported holds, the remind dialog shows no ignore check box, so unless mode
        // flag 67108864 or 8 is set, clicking update itself writes a three-day ignore starting
        // now; this mirrors the condition under which showRemindUpgradeDialog leaves out the check
        // box.
        if (DeviceUtils.isOs11Supported() && !ModuleFlags.containsFlags(Integer.valueOf(this.helper.model.getAppupdateInfo().modeFlag), Integer.valueOf(67108864)) && !ModuleFlags.containsFlags(Integer.valueOf(this.helper.model.getAppupdateInfo().modeFlag), Integer.valueOf(8))) {
            PrefsHelper.SharedPrefsHolder.sInstance.putInt("vivo_upgrade_pref_normal_mode_ignore_by_days", 3);
            PrefsHelper.SharedPrefsHolder.sInstance.putLong("vivo_upgrade_pref_normal_mode_ignore_start_time", System.currentTimeMillis());
            Logger.debug("UpgradeDialogHelper", "os11 click ignore");
        }

        ExtendUtils.reportSingleDelayEvent("00005|165", this.helper.model, this.helper.trafficCheckEnabled);
        UpgradeDialogHelper.dismissDialog();
        this.helper.controller.startDownload();
    }
}
