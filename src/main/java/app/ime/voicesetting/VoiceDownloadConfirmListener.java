/*
 * Confirm handler for the voice download dialog: it reports the click, dismisses the dialog, then
 * calls showGroupC on the PermissionManager instance with a VoiceModelAutoDownloader built from
 * this listener as the callback.
 */
package app.ime.voicesetting;

import android.content.DialogInterface;

import com.vivo.ai.ime.setting.activity.VoiceSettingActivity;
import com.vivo.ai.ime.vcodeless.PluginAgent;

import app.ime.permission.PermissionManager;

public class VoiceDownloadConfirmListener implements DialogInterface.OnClickListener {
    public final VoiceSettingActivity activity;

    public VoiceDownloadConfirmListener(VoiceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PluginAgent.onClick(this, dialog, which);
        dialog.dismiss();
        PermissionManager.Holder.INSTANCE.showGroupC(activity, new VoiceModelAutoDownloader(this));
    }
}
