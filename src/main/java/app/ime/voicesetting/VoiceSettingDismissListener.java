package app.ime.voicesetting;

import android.content.DialogInterface;

import com.vivo.ai.ime.setting.activity.VoiceSettingActivity;
import com.vivo.ai.ime.vcodeless.PluginAgent;

/**
 * Cancel of the contact identification dialog: only closes it.
 */
public class VoiceSettingDismissListener implements DialogInterface.OnClickListener {
    public final VoiceSettingActivity activity;

    public VoiceSettingDismissListener(VoiceSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PluginAgent.onClick(this, dialog, which);
        dialog.dismiss();
    }
}
