package app.ime.voicesetting;

import android.content.DialogInterface;

import app.ime.permission.PermissionManager;

import com.vivo.ai.ime.setting.activity.VoiceSettingActivity;
import com.vivo.ai.ime.vcodeless.PluginAgent;

/**
 * "Open" in the contact identification dialog: asks for the contacts permission, and the switch is
 * turned on once it is granted.
 */
public class VoiceSettingPermissionDialogListener implements DialogInterface.OnClickListener {
    public final VoiceSettingActivity activity;

    public VoiceSettingPermissionDialogListener(VoiceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PluginAgent.onClick(this, dialog, which);
        dialog.dismiss();
        PermissionManager.Holder.INSTANCE.showGroupD(activity, new ContactIdentificationCallback(activity));
    }
}
