/*
 * Confirm handler for restoring the settings: it reports the click, dismisses the dialog, resets
 * the activity's settings to their defaults and then shows the recovery-success toast.
 */
package app.ime.voicesetting;

import android.content.DialogInterface;

import com.vivo.ai.ime.setting.R;
import com.vivo.ai.ime.setting.activity.SettingsActivity;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class SettingsRecoveryListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    public SettingsRecoveryListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PluginAgent.onClick(this, dialogInterface, i);
        // The dialog is closed before the reset, and the toast comes last, so it appears only
        // after recoveryDefaultSetting has returned.
        dialogInterface.dismiss();
        activity.recoveryDefaultSetting();
        SettingsActivity.showToast(activity, R.string.toast_success_recovery);
    }
}
